package co.valmera.app.ui.base

/** Where a request a screen waits on stands. */
enum class Status {
    LOADING, SUCCESS, ERROR
}
