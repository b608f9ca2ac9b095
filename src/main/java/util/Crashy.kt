/*
 * Logs a failure the app recovers from as a warning under the tag Crashy.
 */
package util

import android.util.Log

object Crashy {
    /** Records a failure the app goes on after. */
    fun w(throwable: Throwable) {
        Log.w("Crashy", throwable)
    }
}
