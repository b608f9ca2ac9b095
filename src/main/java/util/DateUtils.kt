/*
 * Reparses a server date string with the given pattern and prints it in the app's date-time
 * format, both in English. An unparsable string throws ParseException.
 */
package util

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object DateUtils {
    /** A server date in the given pattern (read as UTC when it ends in 'Z') in the app's date-time format. */
    fun formatDate(date: String, pattern: String): String {
        val parser = SimpleDateFormat(pattern, Locale.ENGLISH)
        // A quoted trailing Z marks a UTC time; any other pattern is read in the device's time
        // zone.
        if (pattern.endsWith("'Z'")) parser.timeZone = TimeZone.getTimeZone("UTC")
        return SimpleDateFormat(co.valmera.app.utils.DateUtils.getDateTimeFormat(), Locale.ENGLISH).format(parser.parse(date)!!)
    }
}
