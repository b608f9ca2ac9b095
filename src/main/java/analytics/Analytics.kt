package analytics

import android.content.Context
import android.util.Log

/**
 * The app's event log. No analytics service is wired into this build, so events go to the log.
 */
object Analytics {
    fun logEvent(name: String, params: HashMap<String, Any>, context: Context) {
        Log.d("Analytics", "$name $params")
    }
}
