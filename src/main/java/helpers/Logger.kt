/*
 * Writes a debug message to the Android log under the caller's tag.
 */
package helpers

import android.util.Log

object Logger {
    @JvmStatic
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }
}
