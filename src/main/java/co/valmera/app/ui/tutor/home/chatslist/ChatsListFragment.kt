/*
 * Holds an optional message handed in through newInstance, readable from outside but settable only
 * inside the class, and reloads through loadData when refresh is called.
 */
package co.valmera.app.ui.tutor.home.chatslist

import co.valmera.app.data.model.chat.DbMessage
import co.valmera.app.ui.base.BaseFragment

/**
 * The chats tab; it may open on a message from a notification.
 */
class ChatsListFragment : BaseFragment() {
    interface Listener {
        fun isChatsTabSelected(): Boolean
        fun refreshCurrentTab()
    }

    var message: DbMessage? = null
        private set

    fun onTabVisible() {
    }

    fun refresh() {
        loadData()
    }

    fun onPageChanged() {
    }

    companion object {
        fun newInstance(message: DbMessage?) = ChatsListFragment().apply { this.message = message }
    }
}
