/*
 * The presenter contract for the tutor home screen. It has two retry entry points that take a
 * bundle and tag, gives the user model, loads user details and bottom tabs, and checks for a
 * forced update by organization code and version name.
 */
package tutorhome;

import android.os.Bundle;

import co.valmera.app.data.model.base.UserBaseModel;
import mvp.MvpPresenterView;

/**
 * The tutor home presenter as its screen sees it.
 */
public interface HomeMvpPresenter<V extends HomeView> extends MvpPresenterView<V> {
    void retryApiCall(Bundle bundle, String apiTag);

    void retryApiCall2(Bundle bundle, String apiTag);

    UserBaseModel getUserBaseModel();

    void fetchUserDetails();

    void fetchBottomTabs();

    void checkForceUpdate(String orgCode, String versionName);
}
