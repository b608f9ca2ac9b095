/*
 * Handles UTM save and post requests on the IntentService worker thread while running as a
 * foreground service. onCreate shows a notification on a minimal-importance channel, which a
 * service started with startForegroundService requires. Each queued intent builds the dependency
 * graph, attaches the presenter and dispatches on its action. onDestroy calls the presenter's
 * onDestroy after the queue is done. Errors from the presenter are logged and not rethrown.
 */
package co.valmera.app.ui.common.splash.updateUtm

import android.app.IntentService
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.core.app.NotificationCompat
import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import component.ComponentFactory
import module.ServiceModule
import javax.inject.Inject
import utm.UtmUpdatePresenter

class UtmUpdateService : IntentService(UtmUpdateService::class.java.simpleName) {

    private val notificationId = 111
    private val channelId = "UPDATE_SERVICE_NOTIFICATION_ID"

    @Inject
    lateinit var presenter: UtmUpdatePresenter

    init {
        // With redelivery on, an intent whose handling was cut short by the process being killed
        // is delivered again, so a received referrer is not dropped.
        setIntentRedelivery(true)
    }

    fun injectDependencies() {
        ComponentFactory.builder()
                .serviceModule(ServiceModule(this))
                .appComponent((application as ValmeraApplication).getAppComponent())
                .build()
                .inject(this)
    }

    override fun onCreate() {
        super.onCreate()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Notification channels exist only from Android O, and IMPORTANCE_MIN keeps the
            // required foreground notification at the lowest importance.
            val channel = NotificationChannel(channelId, "New Install", NotificationManager.IMPORTANCE_MIN)
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)

        }

        val notification = NotificationCompat.Builder(this, channelId).setSmallIcon(R.drawable.ic_logo_full).build()
        // This has to follow startForegroundService promptly or Android raises an error for the
        // service, and placing it in onCreate covers every start.
        startForeground(notificationId, notification)
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }


    override fun onHandleIntent(intent: Intent?) {
        // Injection must come before onAttach because presenter is lateinit and is first set here;
        // it is repeated for each queued intent.
        injectDependencies()
        presenter.onAttach(this)
        try {
            // ACTION_POST_UTM posts the saved UTM data; ACTION_SAVE_UTM saves a broadcast referrer
            // and posts it. Any other action, or a null intent, does nothing.
            when (intent?.action) {
                ACTION_POST_UTM -> {
                    presenter.postUtm()
                }
                ACTION_SAVE_UTM -> presenter.saveUtm(intent.getStringExtra(PARAM_UTM_DATA))
            }
        } catch (e: Exception) {
            // Failures are swallowed, so the intent counts as handled and is not redelivered.
            if (!TextUtils.isEmpty(e.message)) {
                Log.d(PARAM_UTM_DATA, e.message ?: "")
            }
        }
    }

    companion object {

        const val ACTION_POST_UTM = "ACTION_POST_UTM"
        const val ACTION_SAVE_UTM = "ACTION_SAVE_UTM"
        const val PARAM_UTM_DATA = "PARAM_UTM_DATA"

    }

    override fun onTaskRemoved(rootIntent: Intent) {
        super.onTaskRemoved(rootIntent)
    }
}
