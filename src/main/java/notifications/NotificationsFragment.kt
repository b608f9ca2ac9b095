/*
 * The notifications tab fragment, with an empty Listener interface for its host.
 */
package notifications

import co.valmera.app.ui.base.BaseFragment

/**
 * The notifications tab.
 */
class NotificationsFragment : BaseFragment() {
    interface Listener
}
