/*
 * Picks the extension a saved file gets from its name.
 */
package files

object FileNameHelper {
    /** The extension a saved file gets: the name's own, or ".mp4" for a video title without one. */
    fun getSuffix(name: String): String {
        // The last dot counts, so "notes.pdf" gives ".pdf", "a.b.c" gives ".c", and "lecture"
        // gives ".mp4".
        val dot = name.lastIndexOf('.')
        return if (dot >= 0) name.substring(dot) else ".mp4"
    }
}
