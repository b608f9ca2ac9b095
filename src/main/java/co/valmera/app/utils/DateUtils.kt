/*
 * Date helpers for the test forms: one fixed date-time pattern and a conversion between two
 * patterns.
 */
package co.valmera.app.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

object DateUtils {
    /** The app's date-time format, as the test forms take it: "05 Mar 2026, 04:30 PM". */
    fun getDateTimeFormat(): String = "dd MMM yyyy, hh:mm a"

    /** A date in fromFormat rewritten in toFormat; null when it is missing or not in fromFormat. */
    fun convertDate(date: String?, fromFormat: String, toFormat: String): String? {
        if (date == null) return null
        return try {
            // Both sides use English, so month and AM/PM names match on any device language; a bad
            // pattern throws IllegalArgumentException, which is not caught here.
            SimpleDateFormat(toFormat, Locale.ENGLISH).format(SimpleDateFormat(fromFormat, Locale.ENGLISH).parse(date)!!)
        } catch (e: ParseException) {
            null
        }
    }
}
