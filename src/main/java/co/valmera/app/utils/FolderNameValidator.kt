/*
 * Flags a name holding any disallowed character: "a/b" is flagged, and an empty name is not.
 */
package co.valmera.app.utils

/** Folder names take letters, digits, spaces and - _ . ( ) only. */
object FolderNameValidator {
    private val special = Regex("[^\\p{L}\\p{N} _.()-]")

    fun hasSpecialCharacters(name: String): Boolean = special.containsMatchIn(name)
}
