/*
 * Callbacks from the app-sharing prompt to the screen that shows it.
 */
package appshare

interface AppSharingListener {
    /** The user closed the prompt without sharing. */
    fun onNoOp()
}
