/*
 * Holds the attached view; only attachView sets it, and until the first call view is null.
 */
package couponhelp

import javax.inject.Inject

/** The presenter of a screen that only shows information: it holds its view and calls nothing. */
open class Presenter<V> @Inject constructor() {
    var view: V? = null
        private set

    fun attachView(view: V) {
        this.view = view
    }
}
