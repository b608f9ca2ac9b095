/*
 * Formats and reads date strings with SimpleDateFormat in the device locale. A new formatter is
 * built on every call, and every conversion goes through the private parse, which returns null
 * instead of throwing when the input does not match.
 */
package helpers

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateUtils {
    const val DATE_FORMAT = "dd MMM yyyy"
    const val TIME_FORMAT = "hh:mm a"

    /** A date as screens show it, e.g. "05 Mar 2026". */
    const val DISPLAY_DATE_FORMAT = "dd MMM yyyy"

    /** Today in DATE_FORMAT. */
    fun getCurrentDate(): String = SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(Date())

    /**
     * The date is written in the device's default time zone, so a time parsed as UTC can come out
     * with a different clock time, or even a different day.
     */
    fun formatDate(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(date)

    /** The value read with one pattern and written with another; null when it does not parse. */
    fun convertFormat(value: String?, from: String, to: String): String? = parse(value, from)?.let { formatDate(it, to) }

    /** The weekday's name, e.g. "Monday", of a date written with the pattern. */
    fun getDayOfWeek(date: String, pattern: String): String? = parse(date, pattern)?.let { formatDate(it, "EEEE") }

    /** A pattern ending in 'Z' is read as UTC. */
    private fun parse(value: String?, pattern: String): Date? = try {
        // A null value returns null without building a formatter. Only ParseException is caught,
        // so a malformed pattern still throws from the SimpleDateFormat constructor.
        value?.let {
            SimpleDateFormat(pattern, Locale.getDefault())
                .apply { if (pattern.endsWith("'Z'")) timeZone = TimeZone.getTimeZone("UTC") }
                .parse(it)
        }
    } catch (e: ParseException) {
        null
    }
}
