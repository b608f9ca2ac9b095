package co.valmera.app.ui.base

/** The state of a view model's call. */
enum class Status { LOADING, SUCCESS, ERROR }
