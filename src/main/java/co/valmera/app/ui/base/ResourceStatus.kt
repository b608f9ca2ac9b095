package co.valmera.app.ui.base

/**
 * Where a call stands.
 */
enum class ResourceStatus { LOADING, SUCCESS, ERROR }
