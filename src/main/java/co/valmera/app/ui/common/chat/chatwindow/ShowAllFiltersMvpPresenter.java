/*
 * Declares loadFilters, the one request a filter screen makes once its view is attached.
 */
package co.valmera.app.ui.common.chat.chatwindow;

import mvp.MvpPresenterView;

/** Contract of the recipient-filter presenter, as its screens see it. */
public interface ShowAllFiltersMvpPresenter<V extends ShowAllFiltersView> extends MvpPresenterView<V> {
    void loadFilters();
}
