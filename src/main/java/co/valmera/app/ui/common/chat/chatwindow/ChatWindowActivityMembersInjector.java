package co.valmera.app.ui.common.chat.chatwindow;

import dagger.MembersInjector;

public final class ChatWindowActivityMembersInjector implements MembersInjector<ChatWindowActivity> {
    /**
     * Assigns the given view to the activity's presenter field, replacing any earlier value.
     */
    public static void injectPresenter(ChatWindowActivity chatWindowActivity, ChatWindowView<ChatWindowMvpPresenter> chatWindowView) {
        chatWindowActivity.presenter = chatWindowView;
    }
}
