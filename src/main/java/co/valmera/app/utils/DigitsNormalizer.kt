package co.valmera.app.utils

import co.valmera.app.data.model.base.NameId

/**
 * Stateless form helpers. normalize pads short digit strings and leaves longer ones alone, and
 * toIdList sorts, so {5, 3} and {3, 5} both give "3,5". insert throws
 * StringIndexOutOfBoundsException for an index outside 0 to the text's length.
 */
object DigitsNormalizer {
    /** A number field as a clock shows it, at least two digits: "1" becomes "01". */
    @JvmStatic
    fun normalize(digits: String): String = digits.padStart(2, '0')

    /** The selected ids as the fee calls send them, "3,5"; null when none is selected. */
    @JvmStatic
    fun toIdList(ids: Set<Int>?): String? = if (ids.isNullOrEmpty()) null else ids.sorted().joinToString(",")
    /** The names of the picked items, comma separated: the tags a folder is filed under. */
    @JvmStatic
    fun join(items: ArrayList<NameId>): String = items.filter { it.isSelected }.joinToString(", ") { it.name }

    /** The text with another inserted at an index: insert("abef", "cd", 2) is "abcdef". */
    @JvmStatic
    fun insert(source: String, insertion: String, index: Int): String = StringBuilder(source).insert(index, insertion).toString()
    /** Whether otherDate is the day before currentDate, both in the given format. */
    @JvmStatic
    fun isPreviousDay(format: String, currentDate: String, otherDate: String): Boolean {
        val parser = java.text.SimpleDateFormat(format, java.util.Locale.getDefault())
        // Calendar.add rolls across month and year ends, so the first of a month gives the last
        // day of the month before; a currentDate not in the format throws ParseException.
        val day = java.util.Calendar.getInstance().apply { time = parser.parse(currentDate)!!; add(java.util.Calendar.DATE, -1) }
        // The day before is printed in the same format and compared as text, so otherDate must
        // match that output exactly, padding included.
        return parser.format(day.time) == otherDate
    }
    // Times kept as "HH:mm:ss" and shown as "hh:mm aa"
    @JvmStatic
    fun padTwoDigits(digits: String): String = normalize(digits)

    /** "14:05:00" shows as "02:05 PM". */
    @JvmStatic
    fun formatTimeForDisplay(time: String): String =
        java.text.SimpleDateFormat("hh:mm aa", java.util.Locale.getDefault()).format(parseTime(time))

    /**
     * Throws ParseException for text that is not in "HH:mm:ss"; the device locale is used.
     */
    @JvmStatic
    fun parseTime(time: String): java.util.Date = java.text.SimpleDateFormat("HH:mm:ss", java.util.Locale.getDefault()).parse(time)!!
}
