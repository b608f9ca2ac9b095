package co.valmera.app.utils

import co.valmera.app.data.model.base.NameId

object DigitsNormalizer {
    /** A number field as a clock shows it, at least two digits: "1" becomes "01". */
    @JvmStatic
    fun normalize(digits: String): String = digits.padStart(2, '0')

    // study material and course pickers
    /** The names of the picked items, comma separated: the tags a folder is filed under. */
    @JvmStatic
    fun join(items: ArrayList<NameId>): String = items.filter { it.isSelected }.joinToString(", ") { it.name }
}
