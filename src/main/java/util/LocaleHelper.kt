/*
 * Applies a language and country both as the JVM default locale and to the given context's
 * resource configuration.
 */
package util

import android.content.Context
import java.util.Locale

object LocaleHelper {
    /** Makes the language and country the app's locale. */
    fun setLocale(context: Context, language: String, country: String) {
        val locale = Locale(language, country)
        Locale.setDefault(locale)
        val configuration = context.resources.configuration
        // Resources resolve strings by their own configuration, not by the default locale, so both
        // must change.
        configuration.setLocale(locale)
        @Suppress("DEPRECATION")
        context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
    }
}
