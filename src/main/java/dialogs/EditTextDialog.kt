/*
 * Builds an alert dialog from the values newInstance stores in the arguments: a title, a text
 * field with a hint, an error line under it, and two buttons. The buttons call the attached
 * listener without dismissing, so the listener decides when to close. While the dialog stays up,
 * updateErrorText lets the listener show a new error. The listener lives only in a field, so each
 * instance needs attachListener, including one the framework recreates.
 */
package dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import dialoglisteners.EditTextDialogListener

/**
 * Asks for one line of text, with an error line under it; its buttons go to the listener, which
 * dismisses it.
 */
class EditTextDialog : DialogFragment() {
    /**
     * This is not kept in the arguments. After recreation it stays null until attachListener runs
     * again, and button taps then reach no one.
     */
    private var listener: EditTextDialogListener? = null
    private lateinit var input: EditText
    private lateinit var error: TextView

    fun attachListener(listener: EditTextDialogListener) {
        this.listener = listener
    }

    /**
     * onCreateDialog must have run first; before that, reading the lateinit error view throws
     * UninitializedPropertyAccessException.
     */
    fun updateErrorText(text: String) {
        error.text = text
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        input = EditText(requireContext()).apply { hint = args.getString(HINT) }
        error = TextView(requireContext()).apply { text = args.getString(ERROR) }
        val content = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(input)
            addView(error)
        }
        // Set on the fragment, which decides whether back presses and outside taps cancel the
        // dialog.
        isCancelable = args.getBoolean(CANCELABLE)
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(args.getString(TITLE))
            .setView(content)
            .setPositiveButton(args.getString(POSITIVE), null)
            .setNegativeButton(args.getString(NEGATIVE), null)
            .create()
        // The buttons are handed to the listener instead of closing the dialog themselves.
        dialog.setOnShowListener {
            // getButton gives null before the dialog has been created, so the click listeners are
            // set once it shows. The positive text is trimmed, so "  abc " arrives as "abc".
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                listener?.onPositiveClick(input.text.toString().trim())
            }
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener {
                // The negative text is passed without trimming.
                listener?.onNegativeClick(input.text.toString())
            }
        }
        return dialog
    }

    companion object {
        const val TAG = "EditTextDialog"
        private const val TITLE = "TITLE"
        private const val NEGATIVE = "NEGATIVE"
        private const val POSITIVE = "POSITIVE"
        private const val HINT = "HINT"
        private const val CANCELABLE = "CANCELABLE"
        private const val ERROR = "ERROR"

        fun newInstance(
            title: String, negative: String, positive: String, hint: String, cancelable: Boolean, errorText: String?
        ) = EditTextDialog().apply {
            arguments = Bundle().apply {
                putString(TITLE, title)
                putString(NEGATIVE, negative)
                putString(POSITIVE, positive)
                putString(HINT, hint)
                putBoolean(CANCELABLE, cancelable)
                // A null error leaves the error line empty.
                putString(ERROR, errorText)
            }
        }
    }
}
