/*
 * Screens read status first. data is set by success and optionally by error; error is set only by
 * error.
 */
package base

import co.valmera.app.ui.base.ResourceStatus

/**
 * The state of a call a screen observes: loading, its answer, or its error with what to show.
 */
class Resource(val status: ResourceStatus, val data: Any? = null, val error: Any? = null) {
    companion object {
        fun loading() = Resource(ResourceStatus.LOADING)
        fun success(data: Any?) = Resource(ResourceStatus.SUCCESS, data)
        fun error(error: ResourceError, data: Any? = null) = Resource(ResourceStatus.ERROR, data, error)
    }
}
