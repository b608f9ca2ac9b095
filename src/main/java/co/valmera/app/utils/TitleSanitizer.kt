package co.valmera.app.utils

object TitleSanitizer {
    /** A title made safe as a file name: every character but letters and digits becomes "_". */
    @JvmStatic
    fun sanitize(title: String): String = title.replace("[^\\p{L}\\p{Nd}]".toRegex(), "_")
}
