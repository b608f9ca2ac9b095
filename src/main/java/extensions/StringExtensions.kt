/*
 * The extension form of the null-or-empty check: null and "" give false, and a blank string gives
 * true.
 */
package extensions

fun String?.isNotNullOrEmpty(): Boolean = !isNullOrEmpty()
