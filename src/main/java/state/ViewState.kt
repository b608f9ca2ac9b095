package state

/**
 * A finished load and its data.
 */
class ViewState<T>(val isSuccess: Boolean, val data: T)
