/*
 * Passes an event name and a HashMap copy of its properties to Analytics.logEvent. Null properties
 * become an empty map.
 */
package tracking

import android.content.Context

/**
 * Tracks the user's visits; each goes to the app's event log.
 */
object EventTracker {
    @JvmStatic
    fun track(context: Context, name: String, props: Map<String, Any>?) {
        analytics.Analytics.logEvent(name, HashMap(props ?: emptyMap()), context)
    }
}
