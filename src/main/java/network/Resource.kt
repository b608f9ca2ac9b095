/*
 * An immutable snapshot that the view models post to LiveData. Loading carries nothing, success
 * only its data, and error the Throwable together with its message.
 */
package network

import co.valmera.app.ui.base.Status

/** A request's state for a screen to observe: its status, and its data, or its message and error. */
data class Resource<out T>(
    val status: Status,
    val data: T? = null,
    val message: String? = null,
    val error: Throwable? = null
) {
    companion object {
        fun <T> loading(): Resource<T> = Resource(Status.LOADING)

        fun <T> success(data: T?): Resource<T> = Resource(Status.SUCCESS, data)

        /**
         * A null error gives an ERROR with no message.
         */
        fun <T> error(error: Throwable?): Resource<T> = Resource(Status.ERROR, message = error?.message, error = error)
    }
}
