/*
 * Builds an alert dialog from the sharing data. Share opens the system chooser with plain text
 * made of the message, one space, then the link. Cancel tells the listener no action was taken.
 */
package sharing

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import appshare.AppSharingListener
import co.valmera.app.R
import co.valmera.app.ui.common.appSharability.data.AppSharingData

/**
 * Asks the user to share the app: Share hands the invitation to the system's share sheet.
 */
object AppSharingDialog {
    fun newInstance(context: Context, data: AppSharingData, listener: AppSharingListener): AlertDialog =
        AlertDialog.Builder(context)
            .setTitle(data.title)
            .setMessage(data.message)
            .setPositiveButton(R.string.share) { _, _ ->
                val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, "${data.message} ${data.link}")
                // Share does not call the listener; only Cancel does.
                context.startActivity(Intent.createChooser(send, data.title))
            }
            .setNegativeButton(R.string.cancel) { _, _ -> listener.onNoOp() }
            .create()
}
