package co.valmera.app.utils

object DigitsNormalizer {
    /** A number field as a clock shows it, at least two digits: "1" becomes "01". */
    @JvmStatic
    fun normalize(digits: String): String = digits.padStart(2, '0')

    // chat window
    /** Whether otherDate is the day before currentDate, both in the given format. */
    @JvmStatic
    fun isPreviousDay(format: String, currentDate: String, otherDate: String): Boolean {
        val parser = java.text.SimpleDateFormat(format, java.util.Locale.getDefault())
        val day = java.util.Calendar.getInstance().apply { time = parser.parse(currentDate)!!; add(java.util.Calendar.DATE, -1) }
        return parser.format(day.time) == otherDate
    }

    /** The text with toInsert put in at index. */
    @JvmStatic
    fun insertAt(src: String, toInsert: String, index: Int): String = StringBuilder(src).insert(index, toInsert).toString()
}
