package co.valmera.app.ui.common.chat.chatwindow;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChatWindowActivityMembersInjector implements MembersInjector<ChatWindowActivity> {
    private final Provider<ChatWindowView<ChatWindowMvpPresenter>> presenterProvider;

    public ChatWindowActivityMembersInjector(Provider<ChatWindowView<ChatWindowMvpPresenter>> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(ChatWindowActivity instance) {
        injectPresenter(instance, presenterProvider.get());
    }

    /**
     * Assigns the given view to the activity's presenter field, replacing any earlier value.
     */
    public static void injectPresenter(ChatWindowActivity chatWindowActivity, ChatWindowView<ChatWindowMvpPresenter> chatWindowView) {
        chatWindowActivity.presenter = chatWindowView;
    }
}
