/*
 * Gives the filter list activity its presenter. Each injectMembers call takes a presenter from the
 * provider and passes it to the static injectPresenter, which sets the activity's presenter field.
 */
package co.valmera.app.ui.common.chat.chatwindow;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShowAllFiltersActivityMembersInjector implements MembersInjector<ShowAllFiltersActivity> {
    private final Provider<ShowAllFiltersMvpPresenter<ShowAllFiltersView>> presenterProvider;

    public ShowAllFiltersActivityMembersInjector(Provider<ShowAllFiltersMvpPresenter<ShowAllFiltersView>> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(ShowAllFiltersActivity instance) {
        // The provider is asked anew on each call, so injecting the same activity twice can
        // replace its presenter with a different instance.
        injectPresenter(instance, presenterProvider.get());
    }

    /**
     * Stores the given presenter on the activity's presenter field, replacing any earlier value.
     */
    public static void injectPresenter(ShowAllFiltersActivity showAllFiltersActivity, ShowAllFiltersMvpPresenter<ShowAllFiltersView> presenter) {
        showAllFiltersActivity.presenter = presenter;
    }
}
