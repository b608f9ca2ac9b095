/*
 * The callback for EditTextDialog's two buttons; each method receives the text field's content.
 */
package dialoglisteners

interface EditTextDialogListener {
    fun onPositiveClick(text: String)
    fun onNegativeClick(text: String)
}
