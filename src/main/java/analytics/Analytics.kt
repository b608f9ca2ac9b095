package analytics

import android.content.Context
import android.util.Log

/** The app's event log: each event with its parameters goes to the device log. */
object Analytics {
    @JvmStatic
    fun logEvent(name: String, params: HashMap<String, Any>, context: Context) {
        Log.i("Analytics", "$name $params")
    }
}
