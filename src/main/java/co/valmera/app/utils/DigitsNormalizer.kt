package co.valmera.app.utils

object DigitsNormalizer {
    /** A number field as a clock shows it, at least two digits: "1" becomes "01". */
    @JvmStatic
    fun normalize(digits: String): String = digits.padStart(2, '0')

    // Create class: times kept as "HH:mm:ss" and shown as "hh:mm aa"
    @JvmStatic
    fun padTwoDigits(digits: String): String = normalize(digits)

    /** "14:05:00" shows as "02:05 PM". */
    @JvmStatic
    fun formatTimeForDisplay(time: String): String =
        java.text.SimpleDateFormat("hh:mm aa", java.util.Locale.getDefault()).format(parseTime(time))

    @JvmStatic
    fun parseTime(time: String): java.util.Date = java.text.SimpleDateFormat("HH:mm:ss", java.util.Locale.getDefault()).parse(time)!!
}
