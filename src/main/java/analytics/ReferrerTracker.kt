/*
 * Logs an install's source and details at info level under the tag Analytics.
 */
package analytics

import android.content.Context
import android.util.Log

object ReferrerTracker {
    /** Records where an install came from, in the device log like every event. */
    fun trackReferrer(source: String, details: HashMap<String, Any?>, context: Context) {
        Log.i("Analytics", "install from $source $details")
    }
}
