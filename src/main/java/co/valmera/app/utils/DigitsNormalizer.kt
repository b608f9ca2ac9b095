package co.valmera.app.utils

object DigitsNormalizer {
    /** A number field as a clock shows it, at least two digits: "1" becomes "01". */
    @JvmStatic
    fun normalize(digits: String): String = digits.padStart(2, '0')
}
