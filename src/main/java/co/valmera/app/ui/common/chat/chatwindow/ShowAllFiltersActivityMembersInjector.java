package co.valmera.app.ui.common.chat.chatwindow;

import dagger.MembersInjector;

import j6.MvpPresenterProvider;
import j6.ShowAllFiltersView;

public final class ShowAllFiltersActivityMembersInjector implements MembersInjector<ShowAllFiltersActivity> {
    /**
     * Stores the given presenter provider on the activity's presenter field, replacing any earlier
     * value.
     */
    public static void injectPresenter(ShowAllFiltersActivity showAllFiltersActivity, MvpPresenterProvider<ShowAllFiltersView> mvpPresenterProvider) {
        showAllFiltersActivity.presenter = mvpPresenterProvider;
    }
}
