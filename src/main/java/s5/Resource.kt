package s5

import co.valmera.app.ui.base.Status

/** A request's state for a screen to observe: its status, and its data or error. */
class Resource<out T>(val status: Status, val data: T?, val error: Throwable?) {
    companion object {
        fun <T> loading(): Resource<T> = Resource(Status.LOADING, null, null)

        fun <T> success(data: T?): Resource<T> = Resource(Status.SUCCESS, data, null)

        fun <T> error(error: Throwable?): Resource<T> = Resource(Status.ERROR, null, error)
    }
}
