package helpers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateUtils {
    const val DATE_FORMAT = "dd MMM yyyy"
    const val TIME_FORMAT = "hh:mm a"

    /** Today in DATE_FORMAT. */
    fun getCurrentDate(): String = SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(Date())

    /** A time in fromPattern rewritten in toPattern; a pattern ending in 'Z' is read as UTC. */
    fun convertFormat(time: String, fromPattern: String, toPattern: String): String {
        val parser = SimpleDateFormat(fromPattern, Locale.getDefault())
        if (fromPattern.endsWith("'Z'")) parser.timeZone = TimeZone.getTimeZone("UTC")
        return SimpleDateFormat(toPattern, Locale.getDefault()).format(parser.parse(time)!!)
    }
}
