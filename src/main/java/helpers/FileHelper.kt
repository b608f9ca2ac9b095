/*
 * getDownloadedFile builds on getDownloadDirectory. It returns null both when external storage
 * gives no Downloads folder and when the expected file is not there.
 */
package helpers

import android.content.Context
import android.os.Environment
import co.valmera.app.data.model.notices.history.Attachment
import java.io.File

/** Where downloaded attachments are kept: one folder, each file under the last part of its URL. */
object FileHelper {
    fun getDownloadDirectory(context: Context): String? =
        context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath

    /** The attachment's downloaded file, or null when it is not on disk. */
    fun getDownloadedFile(context: Context, attachment: Attachment): File? {
        val dir = getDownloadDirectory(context) ?: return null
        // Everything after the last slash becomes the file name: a URL ending in /notes.pdf gives
        // notes.pdf. A URL with no slash is used whole, because lastIndexOf gives -1 and substring
        // then starts at 0.
        val file = File(dir, attachment.url.substring(attachment.url.lastIndexOf("/") + 1))
        return if (file.exists()) file else null
    }
}
