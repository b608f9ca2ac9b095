/*
 * Writes the chosen language and country strings into the private preferences file named by
 * AppDataManager.PREF_NAME.
 */
package util

import android.content.Context
import co.valmera.app.data.AppDataManager

/**
 * The chosen language and country, kept where DataManager reads them.
 */
class LocalePreferences(context: Context) {
    private val prefs = context.getSharedPreferences(AppDataManager.PREF_NAME, Context.MODE_PRIVATE)

    /**
     * Each save is a separate edit, and apply returns before the disk write finishes.
     */
    fun saveLanguage(language: String) = prefs.edit().putString("PREF_KEY_SELECTED_LANGUAGE", language).apply()

    fun saveCountry(country: String) = prefs.edit().putString("PREF_KEY_SELECTED_COUNTRY", country).apply()
}
