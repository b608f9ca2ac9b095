/*
 * Declares the single callback a filter screen gets once filters load; both filter activities
 * implement it.
 */
package co.valmera.app.ui.common.chat.chatwindow;

import co.valmera.app.data.model.chatV2.filters.RecipientFilters;
import mvp.MvpBaseView;

/** Contract of the screens that show the recipient filters, as their presenter sees them. */
public interface ShowAllFiltersView extends MvpBaseView {
    void showFilters(RecipientFilters filters);
}
