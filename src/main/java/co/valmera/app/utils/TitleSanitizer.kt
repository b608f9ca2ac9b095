/*
 * Helpers for saved files: naming a file after a title and opening it in another app.
 */
package co.valmera.app.utils

object TitleSanitizer {
    /** A title made safe as a file name: every character but letters and digits becomes "_". */
    @JvmStatic
    fun sanitize(title: String): String = title.replace("[^\\p{L}\\p{Nd}]".toRegex(), "_")

    /** Opens a local file in the app that shows its type, through the app's file provider. */
    @JvmStatic
    fun openFile(context: android.content.Context, file: java.io.File) {
        // The authority must match the app's declared file provider and the file must lie in its
        // paths; otherwise getUriForFile throws IllegalArgumentException.
        val uri = androidx.core.content.FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        val type = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "*/*"
        // The read grant lets the other app open the content URI, and the new-task flag allows
        // starting from a non-activity context.
        context.startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW).setDataAndType(uri, type)
            .addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION or android.content.Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
