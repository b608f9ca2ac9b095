/*
 * Names three fetch states; ordinals run LOADING 0, SUCCESS 1, ERROR 2.
 */
package co.valmera.app.ui.base

/** Where a fetch stands. */
enum class Status {
    LOADING,
    SUCCESS,
    ERROR
}
