/*
 * Writes events, and the user's id, name and type, at info level under the tag Analytics, the same
 * tag Analytics uses.
 */
package analytics

import android.content.Context
import android.util.Log

/**
 * The app's event log. No analytics service is reached from here: events go to the device log.
 */
object AnalyticsHelper {
    fun logEvent(name: String, properties: HashMap<String, Any>, context: Context) {
        Log.i("Analytics", "$name $properties")
    }

    fun setUserDetails(name: String?, id: Int, type: Int, context: Context) {
        Log.i("Analytics", "user $id $name $type")
    }
}
