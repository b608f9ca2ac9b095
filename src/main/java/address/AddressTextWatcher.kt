/*
 * Only afterTextChanged acts, asking the Listener to recheck once per change to an attached field,
 * including changes made in code; the other two callbacks do nothing.
 */
package address

import android.text.Editable
import android.text.TextWatcher

/** Tells the address form to recheck its Save button after each edit of a field. */
class AddressTextWatcher(private val listener: Listener) : TextWatcher {

    interface Listener {
        fun updateSubmitButton()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) = listener.updateSubmitButton()
}
