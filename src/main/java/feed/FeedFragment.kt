/*
 * Declares the feed tab and the callback a host implements to be asked for a refresh.
 */
package feed

import co.valmera.app.ui.base.BaseFragment

/**
 * The feed tab.
 */
class FeedFragment : BaseFragment() {
    interface Listener {
        fun onRefreshRequested()
    }
}
