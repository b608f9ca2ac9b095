/*
 * Two static helpers callable from Java: one writes a throwable to the error log, and the other
 * loads a drawable resource through ContextCompat.
 */
package helpers

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import androidx.core.content.ContextCompat

object AppUtils {
    @JvmStatic
    fun logException(throwable: Throwable) {
        Log.e("AppUtils", throwable.message, throwable)
    }

    @JvmStatic
    fun getDrawable(resId: Int, context: Context): Drawable? = ContextCompat.getDrawable(context, resId)
}
