/*
 * Loads what the home screen needs: user details, then organisation details for that user, plus
 * the bottom tabs and a force-update check. Each is an RxJava call run on the io scheduler and
 * handled on the ui scheduler. A successful user-details response is parsed and fed straight into
 * fetchOrgDetails. Its success handler stores user and organisation data, reconnects the socket
 * manager, updates the view and picks one app-sharing entry not yet shown. Failures are passed on
 * with a tag, and retryApiCall or retryApiCall2 repeats the call named by that tag, taking org
 * details from cachedLoginDetails. Successful user-details, org-details and bottom-tabs responses
 * reset ValmeraApplication.retryCount.
 */
package co.valmera.app.ui.tutor.home;

import android.os.Bundle;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.base.ForceUpdateModel;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.login_signup_otp.GuestLoginDetails;
import co.valmera.app.data.model.login_signup_otp.OrgDetailsResponse;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.model.login_signup_otp.ParentLoginDetails;
import co.valmera.app.data.model.login_signup_otp.StudentLoginDetails;
import co.valmera.app.data.model.login_signup_otp.TutorLoginDetails;
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails;
import co.valmera.app.data.model.tabs.BottomTabsResponse;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.ui.common.appSharability.data.AppSharingData;
import co.valmera.app.utils.AppConstants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

import data.DataManager;
import com.google.gson.JsonObject;
import io.reactivex.disposables.CompositeDisposable;
import rx.SchedulerProvider;

import tutorhome.HomeMvpPresenter;
import tutorhome.HomeView;

public class HomePresenter<V extends HomeView> extends BasePresenter<V>
        implements HomeMvpPresenter<V> {

    /**
     * Set only by onOrgDetailsError, so an org-details retry can rerun with the same login
     * details; it stays null until such a failure occurs.
     */
    public UserLoginDetails cachedLoginDetails = null;

    @Inject
    public HomePresenter(DataManager dataManager,
                         SchedulerProvider schedulerProvider,
                         CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /**
     * Only an exact match with the TriState.YES value triggers the view; any other value does
     * nothing.
     */
    public final void showCategorySelectionIfNeeded(OrganizationDetails organizationDetails) {
        if (organizationDetails.getToShowCategorySelection() == AppConstants.TriState.YES.getValue()) {
            getMvpView().showCategorySelection();
        }
    }

    /**
     * Shows no loader. On failure, the org code and version name go into the bundle under the keys
     * that the API_FORCE_UPDATE case of retryApiCall reads back.
     */
    public void checkForceUpdate(String orgCode, String versionName) {
        getCompositeDisposable().add(getDataManager()
                .getForceUpdate(orgCode, versionName)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(this::onForceUpdateLoaded,
                        t -> onForceUpdateError(orgCode, versionName, t)));
    }

    @Override
    public void retryApiCall(Bundle bundle, String apiTag) {
        // An unknown tag does nothing. The org-details case passes cachedLoginDetails, which only
        // onOrgDetailsError sets.
        switch (apiTag) {
            case "API_USER_DETAILS":
                fetchUserDetails();
                break;
            case "API_ORG_DETAILS":
                fetchOrgDetails(cachedLoginDetails);
                break;
            case "FETCH_BOTTOM_TABS":
                fetchBottomTabs();
                break;
            case "API_FORCE_UPDATE":
                checkForceUpdate(bundle.getString("PARAM_ORG_CODE"),
                        bundle.getString("PARAM_VERSION_NAME"));
                break;
        }
    }

    public void fetchBottomTabs() {
        // The loader shown here is hidden by onBottomTabsLoaded or onBottomTabsError.
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getBottomTabs(getDataManager().getAuthToken())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(this::onBottomTabsLoaded,
                        this::onBottomTabsError));
    }

    /**
     * The lambdas capture userLoginDetails, so the success handler attaches the organisation to
     * that same object and the error handler can cache it for retry.
     */
    public void fetchOrgDetails(UserLoginDetails userLoginDetails) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getOrgDetails(getDataManager().getAuthToken())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onOrgDetailsLoaded(userLoginDetails, response),
                        t -> onOrgDetailsError(userLoginDetails, t)));
    }

    @Override
    public void retryApiCall2(Bundle bundle, String apiTag) {
        // Org details are skipped when nothing is cached, and this method has no force-update
        // case.
        switch (apiTag) {
            case "API_USER_DETAILS":
                fetchUserDetails();
                break;
            case "API_ORG_DETAILS":
                if (cachedLoginDetails != null) {
                    fetchOrgDetails(cachedLoginDetails);
                }
                break;
            case "FETCH_BOTTOM_TABS":
                fetchBottomTabs();
                break;
        }
        // Runs after the matching fetch for every tag, including unknown ones.
        super.retryApiCall2(bundle, apiTag);
    }

    /** After a token refresh, failed org details continue the home's own load. */
    @Override
    public void handleAction(Bundle bundle, String errorType) {
        // Only the org-details tag is intercepted here; every other error type keeps the base
        // handling.
        if ("API_ORG_DETAILS".equals(errorType)) retryApiCall2(bundle, errorType);
        else super.handleAction(bundle, errorType);
    }

    /**
     * First step of the home load; its success handler parses the JSON and chains into
     * fetchOrgDetails.
     */
    public void fetchUserDetails() {
        getMvpView().showLoading();
        getCompositeDisposable().add(
                getDataManager().getUserDetails(getDataManager().getAuthToken())
                        .subscribeOn(getSchedulerProvider().io())
                        .observeOn(getSchedulerProvider().ui())
                        .subscribe(this::onUserDetailsLoaded,
                                this::onUserDetailsError));
    }

    /**
     * Builds a new model on each call from values already stored in DataManager; no request is
     * made.
     */
    @Override
    public UserBaseModel getUserBaseModel() {
        UserBaseModel userBaseModel = new UserBaseModel();
        userBaseModel.setBio(getDataManager().getUserBio());
        userBaseModel.setDob(getDataManager().getUserDob());
        userBaseModel.setEmail(getDataManager().getUserEmail());
        userBaseModel.setId(getDataManager().getUserId());
        userBaseModel.setImageUrl(getDataManager().getUserImageUrl());
        userBaseModel.setMobile(getDataManager().getUserMobile());
        userBaseModel.setName(getDataManager().getUserName());
        userBaseModel.setType(getDataManager().getUserType());
        return userBaseModel;
    }

    private void onForceUpdateLoaded(ForceUpdateModel response) throws Exception {

        if (!isViewAttached()) {
            return;
        }

        // RxJava routes an exception thrown in the success consumer to the error consumer. The try
        // stops a failure in the view's force-update handling from reaching onForceUpdateError.
        try {
            getMvpView().handleForceUpdate(response.getForceUpdate());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onForceUpdateError(String orgCode, String versionName, Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_ORG_CODE", orgCode);
        bundle.putString("PARAM_VERSION_NAME", versionName);
        // Only a RetrofitException is passed on; any other failure ends here without feedback.
        if (throwable instanceof RetrofitException) {
            onOrgDetailsError((RetrofitException) throwable, bundle, "API_FORCE_UPDATE");
        }
    }

    private void onBottomTabsLoaded(BottomTabsResponse bottomTabsResponse) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        getMvpView().setupBottomTabs(bottomTabsResponse.getData().getTabs(), bottomTabsResponse.getData().getSubscription());
        // retryCount is a static field on the application class; each successful step in this
        // presenter clears it.
        if (ValmeraApplication.retryCount > 0) {
            ValmeraApplication.retryCount = 0;
        }
    }

    private void onBottomTabsError(Throwable err) throws Exception {
        getMvpView().hideLoading();
        if (!isViewAttached()) {
            return;
        }

        // A non-Retrofit error ends after its stack trace is printed, with the loader already
        // hidden.
        err.printStackTrace();
        // The bottom-tabs retry needs no arguments; the bundle is empty.
        Bundle bundle = new Bundle();
        if (err instanceof RetrofitException) {
            handleRetrofitError((RetrofitException) err, bundle, "FETCH_BOTTOM_TABS");
        }

    }


    private void onOrgDetailsLoaded(UserLoginDetails userLoginDetails, OrgDetailsResponse orgDetailsResponse) throws Exception {

        if (!isViewAttached()) {
            return;
        }

        getMvpView().hideLoading();
        // If the response lacks organisation details, the handler only hides the loader and clears
        // retryCount. Otherwise it attaches the details, saves common and role-specific data,
        // applies organisation settings, reconnects the socket, notifies the view and picks an
        // app-sharing entry.
        if (orgDetailsResponse != null && orgDetailsResponse.getOrgDetailsData() != null && orgDetailsResponse.getOrgDetailsData().getOrganizationDetails() != null) {
            OrganizationDetails organizationDetails = orgDetailsResponse.getOrgDetailsData().getOrganizationDetails();
            userLoginDetails.setOrganizationDetails(organizationDetails);
            saveUserDetails(userLoginDetails);
            // The role value decides the cast, so parseUserDetails must have built the subclass
            // that matches the user type. A type that matches no role saves only the common
            // details.
            if (userLoginDetails.getUser().getType() == AppConstants.UserRole.TUTOR.getValue()) {
                TutorLoginDetails tutorLoginDetails = (TutorLoginDetails) userLoginDetails;
                saveTutorDetails(tutorLoginDetails);
            } else if (userLoginDetails.getUser().getType() == AppConstants.UserRole.STUDENT.getValue()) {
                StudentLoginDetails studentLoginDetails = (StudentLoginDetails) userLoginDetails;
                saveStudentDetails(studentLoginDetails);
            } else if (userLoginDetails.getUser().getType() == AppConstants.UserRole.PARENT.getValue()) {
                ParentLoginDetails parentLoginDetails = (ParentLoginDetails) userLoginDetails;
                saveParentDetails(parentLoginDetails);
            } else if (userLoginDetails.getUser().getType() == AppConstants.UserRole.GUEST.getValue()) {
                GuestLoginDetails guestLoginDetails = (GuestLoginDetails) userLoginDetails;
                saveGuestDetails(guestLoginDetails);
            }
            showCategorySelectionIfNeeded(organizationDetails);
            // The voice-note and notification flags come from the organisation details, while the
            // notification count comes from the login details.
            getDataManager().setVoiceNotesEnabled(UserLoginDetails.parseIsVoiceNotesEnabled(organizationDetails));
            getDataManager().setNotificationEnabled(UserLoginDetails.parseIsNotificationEnabled(organizationDetails));
            getMvpView().setToolbarItems(organizationDetails.getToolbarItems());
            getDataManager().setNotificationCount(UserLoginDetails.parseNotificationCount(userLoginDetails));
            saveOrganizationDetails(organizationDetails);
            // Disconnecting first means the connection opened with the current auth token and the
            // organisation's web-socket flag replaces any earlier one.
            ValmeraApplication.getInstance().getSocketManager().disconnect();
            ValmeraApplication.getInstance().getSocketManager().connect(getDataManager().getAuthToken(),orgDetailsResponse.getOrgDetailsData().getOrganizationDetails().getIsWebSocketEnabled());
            getMvpView().onOrgDetailsFetched();
            getMvpView().onUserDetailsFetched(userLoginDetails);

            if (organizationDetails.getAppSharingDataList() != null) {

                // Pick the first app-sharing entry not shown yet and remember its id
                AppSharingData currentAppSharingData = null;
                // Null means no set of shown ids has been stored yet.
                HashSet<String> shownIds = getDataManager().getShownAppSharingIds();
                List<AppSharingData> appSharingDataList = new ArrayList<>();
                for (AppSharingData appSharingData : organizationDetails.getAppSharingDataList()) {
                    if (appSharingData != null) {
                        appSharingDataList.add(appSharingData);
                    }
                }
                // Null entries are dropped, and the cleaned list is written back onto the
                // organisation details.
                organizationDetails.setAppSharingDataList(appSharingDataList);
                if (shownIds == null) {
                    // With no stored set, the first entry is chosen and a new set holding only its
                    // id is saved; an empty list chooses and saves nothing.
                    if (organizationDetails.getAppSharingDataList().size() > 0 && organizationDetails.getAppSharingDataList().get(0) != null) {
                        currentAppSharingData = organizationDetails.getAppSharingDataList().get(0);
                        if (currentAppSharingData != null) {
                            HashSet<String> set = new HashSet<>();
                            set.add(currentAppSharingData.getId());
                            getDataManager().setShownAppSharingIds(set);
                        }
                    }
                } else {
                    // Otherwise, the first entry whose id is not in the set is chosen, and its id
                    // is added and saved. For example, with entries A, B, C and A already shown, B
                    // is chosen and A and B are stored. The next load chooses C, and after that no
                    // entry is shown.
                    for (AppSharingData appSharingData : organizationDetails.getAppSharingDataList()) {
                        if (appSharingData == null)
                            continue;
                        if (!shownIds.contains(appSharingData.getId())) {
                            shownIds.add(appSharingData.getId());
                            getDataManager().setShownAppSharingIds(shownIds);
                            currentAppSharingData = appSharingData;
                            break;
                        }
                    }
                }
                if (currentAppSharingData != null) {
                    getMvpView().showAppSharing(currentAppSharingData);
                }
            }
        }
        if (ValmeraApplication.retryCount > 0) {
            ValmeraApplication.retryCount = 0;
        }
    }

    private void onOrgDetailsError(UserLoginDetails loginDetails, Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        // The bundle stays empty because the retry takes its argument from cachedLoginDetails, not
        // from the bundle.
        this.cachedLoginDetails = loginDetails;
        if (throwable instanceof RetrofitException) {
            handleRetrofitError((RetrofitException) throwable, new Bundle(), "API_ORG_DETAILS");
        }
    }

    private void onUserDetailsLoaded(JsonObject jsonObject) throws Exception {
        if (!isViewAttached()) {
            return;
        }

        getMvpView().hideLoading();
        final UserLoginDetails loginDetails = UserLoginDetails.parseUserDetails(jsonObject);
        // A null parse result stops the chain silently with the loader already hidden; otherwise
        // fetchOrgDetails shows the loader again for the second request.
        if (loginDetails == null) {
            return;
        }
        fetchOrgDetails(loginDetails);
        if (ValmeraApplication.retryCount > 0) {
            ValmeraApplication.retryCount = 0;
        }
    }

    private void onUserDetailsError(Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        if (throwable instanceof RetrofitException) {
            // The API_USER_DETAILS retry needs no arguments, so the bundle is empty.
            handleRetrofitError((RetrofitException) throwable, new Bundle(), "API_USER_DETAILS");
        }
    }
}
