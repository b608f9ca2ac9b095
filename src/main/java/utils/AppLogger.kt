/*
 * Forwards debug messages to Android's Log.d under the given tag.
 */
package utils

import android.util.Log

object AppLogger {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
