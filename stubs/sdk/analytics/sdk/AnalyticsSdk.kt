// Stand-in for the analytics SDK that the sign-up tells who the new user is (no registry serves it):
// the identity goes to the device log.
package analytics.sdk

import android.util.Log

object AnalyticsSdk {
    @JvmStatic
    fun identify(uniqueId: String) {
        Log.i("Analytics", "identified $uniqueId")
    }
}
