/*
 * The view contract for the tutor home screen. The presenter calls it to show category selection,
 * act on a force-update value, build the bottom tabs with a subscription card, and set the toolbar
 * items. It also reports fetched organization and user details, and shows a sharing prompt.
 */
package tutorhome;

import java.util.ArrayList;

import co.valmera.app.data.model.base.ToolbarItem;
import co.valmera.app.data.model.dynamiccards.Fixed.FixedModel;
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails;
import co.valmera.app.data.model.tabs.BottomTabs;
import co.valmera.app.ui.common.appSharability.data.AppSharingData;
import mvp.MvpBaseView;

/**
 * What the tutor home screen shows for HomePresenter.
 */
public interface HomeView extends MvpBaseView {
    void showCategorySelection();

    void handleForceUpdate(Integer forceUpdate);

    void setupBottomTabs(ArrayList<BottomTabs> tabs, FixedModel subscription);

    void setToolbarItems(ArrayList<ToolbarItem> toolbarItems);

    void onOrgDetailsFetched();

    void onUserDetailsFetched(UserLoginDetails userLoginDetails);

    void showAppSharing(AppSharingData appSharingData);
}
