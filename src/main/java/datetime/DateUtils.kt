/*
 * Formats epoch milliseconds as a date and time in the device's locale and time zone.
 */
package datetime

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    /** A date with its time, e.g. "05 Mar 2026, 04:30 PM". */
    const val DATE_FORMAT_LONG = "dd MMM yyyy, hh:mm a"

    /**
     * A new SimpleDateFormat is made on each call because the class is not thread-safe. For
     * example, 0 in a UTC zone with an English locale gives "01 Jan 1970, 12:00 AM".
     */
    @JvmStatic
    fun formatDateTime(millis: Long): String = SimpleDateFormat(DATE_FORMAT_LONG, Locale.getDefault()).format(Date(millis))
}
