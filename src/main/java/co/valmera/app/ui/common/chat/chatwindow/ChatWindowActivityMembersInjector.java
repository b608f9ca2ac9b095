/*
 * Supplies the chat window activity with its presenter. injectMembers asks the provider for a
 * presenter on each call and hands it to the static injectPresenter, which writes the activity's
 * presenter field directly.
 */
package co.valmera.app.ui.common.chat.chatwindow;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChatWindowActivityMembersInjector implements MembersInjector<ChatWindowActivity> {
    private final Provider<ChatWindowMvpPresenter<ChatWindowMvpView>> presenterProvider;

    public ChatWindowActivityMembersInjector(Provider<ChatWindowMvpPresenter<ChatWindowMvpView>> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(ChatWindowActivity instance) {
        injectPresenter(instance, presenterProvider.get());
    }

    /**
     * Assigns the given presenter to the activity's presenter field, replacing any earlier value.
     */
    public static void injectPresenter(ChatWindowActivity chatWindowActivity, ChatWindowMvpPresenter<ChatWindowMvpView> presenter) {
        // Direct field assignment from another class means the activity's presenter field must
        // stay visible within this package and not be private.
        chatWindowActivity.presenter = presenter;
    }
}
