/*
 * Writes each event at info level under the tag Analytics, as its name followed by the map's
 * toString.
 */
package analytics

import android.content.Context
import android.util.Log

/**
 * The app's event log: each event with its properties goes to the log.
 */
object Analytics {
    @JvmStatic
    fun logEvent(name: String?, props: HashMap<String, Any>, context: Context) {
        Log.i("Analytics", "$name $props")
    }
}
