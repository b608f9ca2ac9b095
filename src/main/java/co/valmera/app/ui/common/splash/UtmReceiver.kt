/*
 * Reads the referrer from a broadcast and sends it to UtmUpdateService as a save request. It then
 * passes the same intent to the Google Analytics CampaignTrackingReceiver. Any exception is
 * reported through Crashy.w and not thrown.
 */
package co.valmera.app.ui.common.splash

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import co.valmera.app.ui.common.splash.updateUtm.UtmUpdateService
import com.google.android.gms.analytics.CampaignTrackingReceiver
import util.Crashy

class UtmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        try {
            val bundle = intent.extras
            if (bundle != null) {
                // A missing referrer extra becomes an empty string, so the service is still
                // started.
                val utm: String = bundle.getString("referrer") ?: ""
                val updateService = Intent(context, UtmUpdateService::class.java)
                updateService.action = UtmUpdateService.ACTION_SAVE_UTM
                updateService.putExtra(UtmUpdateService.PARAM_UTM_DATA, utm)
                // From Android O a background start must use startForegroundService, so
                // UtmUpdateService calls startForeground in its onCreate.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(updateService)
                } else context.startService(updateService)
            }

            CampaignTrackingReceiver().onReceive(context, intent)
        } catch (e: Exception) {
            Crashy.w(e)
        }
    }
}
