// Stand-in for the analytics SDK that the sign-up tells who the new user is (no registry serves it):
// the identity goes to the device log.
package mg

import android.util.Log

object d_2 {
    @JvmStatic
    fun A(uniqueId: String) {
        Log.i("Analytics", "identified $uniqueId")
    }
}
