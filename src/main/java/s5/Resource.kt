package s5

import co.valmera.app.ui.base.Status

/** A view model's call as its screen observes it: its status, and its data or message. */
data class Resource<out T>(val status: Status?, val data: T? = null, val message: String? = null)
