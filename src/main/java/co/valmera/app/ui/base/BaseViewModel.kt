/*
 * Gives the app's view models shared behaviour: storing login, user, role and organization data
 * through DataManager, turning network failures into UI actions, refreshing expired tokens, and
 * running logout. Results are not returned to callers; each outcome is sent as a UiAction through
 * dispatchAction onto the application's event bus. Rx requests run on the io scheduler, deliver on
 * the ui scheduler, and are added to one CompositeDisposable, which onCleared disposes. A 401 with
 * an expired token leads to refreshSession. On success, handleAction replays the request by its
 * tag, and on failure logoutOrSync runs. Push topics are joined in registerTopics and left in
 * unsubscribeTopics, chosen by org code and user role.
 */
package co.valmera.app.ui.base

import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import config.DeviceInfo
import co.valmera.app.ValmeraApplication
import co.valmera.app.R
import co.valmera.app.data.model.base.AuthTokenModel
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.chatV2.events.GlobalSocketEvent
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.login_signup_otp.GuestLoginDetails
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.model.login_signup_otp.ParentLoginDetails
import co.valmera.app.data.model.login_signup_otp.StudentLoginDetails
import co.valmera.app.data.model.login_signup_otp.TutorLoginDetails
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse
import co.valmera.app.data.model.payments.settings.FeeSettingsModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.utils.AppConstants
import com.freshchat.consumer.sdk.Freshchat
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.webengage.sdk.android.WebEngage
import data.DataManager
import co.valmera.app.utils.ViewUtils
import helpers.SyncHelper
import helpers.ErrorUtils.getPermissionEnums
import helpers.ErrorUtils.getPermissionEnumsList
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import rebus.permissionutils.PermissionEnum
import requests.ApiRequestFactory
import rx.SchedulerProvider
import viewcontract.BaseViewContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * The injected Application must be a ValmeraApplication, because dispatchAction and
 * subscribeSocketEvents cast it. The CompositeDisposable is owned here and disposed when the view
 * model is cleared.
 */
open class BaseViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val schedulerProvider: SchedulerProvider,
    private val application: Application,
    private val firebaseMessaging: FirebaseMessaging,
    private val compositeDisposable: CompositeDisposable,
) : ViewModel(), BaseViewContract {

    companion object {
        /**
         * The Int passed to the supertype is a plain constructor parameter, not a property, so
         * receivers can only tell actions apart by their subclass.
         */
        sealed class UiAction(type: Int) {
            /**
             * Carries text that is ready to show. handleError fills it from a string resource or
             * from the server's error message.
             */
            class ShowError(val message: String?) : UiAction(-1)
            /**
             * Carries the failed request's bundle and tag together with an AppErrorType value, so
             * a screen can re-run the same request through handleAction.
             */
            class ShowApiError(
                val bundle: Bundle?,
                val tag: String?,
                val message: String?
            ) : UiAction(0)

            /**
             * Sent by showErrorMessage, by logout, and by the fee-settings and lead-creation error
             * paths. Both fields may be null.
             */
            class ShowMessage(val message: String? = null, val code: Int? = null) : UiAction(1)
            /**
             * ShowLogin, ClearSession and ShowNoSession carry no data. Only logout sends them, in
             * the order ClearSession, then ShowNoSession, then ShowLogin.
             */
            class ShowLogin : UiAction(2)
            class ClearSession : UiAction(3)
            class ShowNoSession : UiAction(4)
            /**
             * Each request method sends true before it subscribes and false in both its success
             * and error callbacks, so the indicator is hidden whichever way the request ends.
             */
            class ShowProgress(val loading: Boolean) : UiAction(5)
            class ShowFeeSettings(val feeSettings: FeeSettingsModel) : UiAction(7)
            class ShowEmpty : UiAction(8)

            /**
             * The lead response is passed on unchanged from createLead and may be null.
             */
            class ShowLeadCreated(val leadResponse: CreateLeadResponse?) : UiAction(9)
            class ShowOrgDetails : UiAction(10)

            /**
             * Sent by fetchBlockedPackages only when the server list has at least one entry.
             */
            class ShowBlockedPackages(val blockedPackages: ArrayList<String>) : UiAction(11)
            class ShowInfo(val token: String?) : UiAction(12)

            /**
             * Wraps socket bus items that subscribeSocketEvents has already checked are
             * GlobalSocketEvent.
             */
            class ShowSocketEvent(val socketEvent: GlobalSocketEvent) : UiAction(13)


            class ShowCmsBlockedPackages(val cmsBlockedPackages: ArrayList<String>) : UiAction(14)

            /**
             * Only a 409 in handleError produces this. The server's error message is passed as is
             * and may be null.
             */
            class ShowConflict(val conflictMessage: String?) : UiAction(15)
        }
    }

    /**
     * Tags that handleAction recognises. The fee-settings and org-details error paths pass them
     * along, so a token refresh replays the same fetch.
     */
    private val feeSettingsKey = "API_FEE_SETTINGS"
    private val orgDetailsKey = "API_ORG_DETAILS"
    /**
     * Receives handleAction calls whose tag this class does not handle. While it is null, those
     * calls are dropped.
     */
    private var nextListener: BaseViewContract? = null


    init {
        MutableLiveData<Any>()

    }

    fun setListener(listener: BaseViewContract?) {
        nextListener = listener
    }

    /**
     * Builds a new model from the stored values on every call; nothing is cached, so it reflects
     * the latest saveUserDetails.
     */
    override fun getUserModel(): UserBaseModel {
        return UserBaseModel().apply {
            id = dataManager.getUserId()
            name = dataManager.getUserName()
            email = dataManager.getUserEmail()
            mobile = dataManager.getUserMobile()
            type = dataManager.getUserType()
        }
    }


    /**
     * Acts only on an HTTP 401 that reports an expired token. Any other error, or a null one, does
     * nothing.
     */
    fun retryOnUnauthorized(error: RetrofitException?, bundle: Bundle?, tag: String?) {
        error?.let {
            if (it.getKind() == RetrofitException.Kind.HTTP
                && it.getCode() == 401
                && it.isTokenExpired()
            ) {
                refreshSession(bundle, tag)
            }
        }
    }

    /**
     * Posts the stored refresh token and org id. The subscription joins compositeDisposable, so
     * clearing the view model drops the callbacks.
     */
    fun refreshSession(bundle: Bundle?, tag: String?) {
        dispatchAction(UiAction.ShowProgress(true))
        compositeDisposable.add(dataManager.refreshAuthToken(buildRefreshBody())
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                handleRefreshTokenSuccess(it, bundle, tag)
            }, {
                handleRefreshTokenFailure(it)
            })
        )
    }

    /**
     * Stores the new access token and its expiry, and leaves the stored refresh token as it was.
     * It then replays the original request through handleAction with the same bundle and tag.
     */
    private fun handleRefreshTokenSuccess(
        authTokenModel: AuthTokenModel,
        bundle: Bundle?,
        tag: String?
    ) {
        dataManager.setAccessToken(authTokenModel.getAuthToken().getToken())
        dataManager.setTokenExpiryTime(authTokenModel.getAuthToken().getTokenExpiryTime())
        dispatchAction(UiAction.ShowProgress(false))
        handleAction(bundle, tag)
    }


    /**
     * Any refresh failure ends the session. refreshAuthState(true) calls logoutOrSync with
     * showLogin set to true, so the logged-out message and the login screen follow.
     */
    private fun handleRefreshTokenFailure(error: Throwable) {
        dispatchAction(UiAction.ShowProgress(false))
        refreshAuthState(true)
    }

    /**
     * Maps a RetrofitException to ShowApiError with an AppErrorType string, for screens that show
     * typed error states. A null error does nothing. A 401 without an expired token dispatches
     * nothing at all.
     */
    fun handleApiError(error: RetrofitException?, bundle: Bundle?, tag: String?) {
        if (error == null) return
        when (error.getKind()) {
            RetrofitException.Kind.HTTP -> {
                when {
                    error.getCode() == 401 -> {
                        if (error.isTokenExpired()) {
                            refreshSession(bundle, tag)
                        }
                    }

                    // Status 510 is reported as UPDATE_MODE and never touches the retry counter.
                    error.getCode() == 510 -> dispatchAction(
                        UiAction.ShowApiError(
                            bundle,
                            tag,
                            AppConstants.AppErrorType.UPDATE_MODE.getValue()
                        )
                    )

                    // Gateway errors are retried a few times before an interruption is reported
                    error.getCode() == 502 || error.getCode() == 503 || error.getCode() == 504 -> {
                        // The retry counter is static on ValmeraApplication and shared with
                        // socket timeouts below. At counts 0, 1 and 2 the error is
                        // SOMETHING_WENT_WRONG and the count goes up; from 3 on it is
                        // INTERRUPTION.
                        if (ValmeraApplication.retryCount < 3) {
                            ValmeraApplication.retryCount++
                            dispatchAction(
                                UiAction.ShowApiError(
                                    bundle,
                                    tag,
                                    AppConstants.AppErrorType.SOMETHING_WENT_WRONG.getValue()
                                )
                            )
                        } else {
                            dispatchAction(
                                UiAction.ShowApiError(
                                    bundle,
                                    tag,
                                    AppConstants.AppErrorType.INTERRUPTION.getValue()
                                )
                            )
                        }
                    }

                    else -> dispatchAction(
                        UiAction.ShowApiError(
                            bundle,
                            tag,
                            AppConstants.AppErrorType.SOMETHING_WENT_WRONG.getValue()
                        )
                    )
                }
            }

            // Network failures only count toward the shared retry counter when the cause is a
            // socket timeout.
            RetrofitException.Kind.NETWORK -> {
                if (error.cause is SocketTimeoutException) {
                    // In this class, only a successful fetchOrgDetails sets the counter back to
                    // zero. After three counted failures, every later timeout or gateway error
                    // reports INTERRUPTION until that happens.
                    if (ValmeraApplication.retryCount < 3) {
                        ValmeraApplication.retryCount++
                        dispatchAction(
                            UiAction.ShowApiError(
                                bundle,
                                tag,
                                AppConstants.AppErrorType.SOMETHING_WENT_WRONG.getValue()
                            )
                        )
                    } else {
                        dispatchAction(
                            UiAction.ShowApiError(
                                bundle,
                                tag,
                                AppConstants.AppErrorType.INTERRUPTION.getValue()
                            )
                        )
                    }
                } else {
                    // Other network causes, such as an unreachable host, always report
                    // SOMETHING_WENT_WRONG and leave the counter unchanged.
                    dispatchAction(
                        UiAction.ShowApiError(
                            bundle,
                            tag,
                            AppConstants.AppErrorType.SOMETHING_WENT_WRONG.getValue()
                        )
                    )
                }
            }

            else -> dispatchAction(
                UiAction.ShowApiError(
                    bundle,
                    tag,
                    AppConstants.AppErrorType.SOMETHING_WENT_WRONG.getValue()
                )
            )
        }
    }


    /**
     * A named TypeToken subclass gives Gson the target type for parsing the stored organization
     * JSON.
     */
    internal class OrganizationDetailsTypeToken : TypeToken<OrganizationDetails>()

    /**
     * Parses the JSON stored by saveUserDetails or saveOrgDetails on every call. A null or empty
     * string gives null instead of an exception.
     */
    override fun getOrganizationDetails(): OrganizationDetails? {
        val json = dataManager.getOrgDetailsJson()
        return if (!json.isNullOrEmpty()) {
            val type = OrganizationDetailsTypeToken().type
            Gson().fromJson(json, type)
        } else {
            null
        }
    }

    override fun getPermissionArray(vararg permissions: String): Array<PermissionEnum> {
        return getPermissionEnums(*permissions)
    }

    override fun getPermissionList(vararg permissions: String): List<PermissionEnum> {
        return getPermissionEnumsList(*permissions)
    }


    /**
     * Unlike handleApiError, this sends readable text through ShowError or ShowConflict. A null
     * error falls back to the default API error string. A 409 is checked first, and a 401 whose
     * token has not expired falls through to the server's message.
     */
    override fun handleError(error: RetrofitException?, bundle: Bundle?, tag: String?) {
        if (error == null) {
            dispatchAction(UiAction.ShowError(getStringSafe(R.string.api_default_error)))
            return
        }
        when (error.getKind()) {
            RetrofitException.Kind.HTTP -> {
                when {
                    error.getCode() == 409 -> {
                        dispatchAction(UiAction.ShowConflict(error.getErrorMessage()))
                    }
                    error.getCode() == 401 && error.isTokenExpired() -> {
                        refreshSession(bundle, tag)
                    }
                    error.getErrorMessage() != null -> dispatchAction(UiAction.ShowError(error.getErrorMessage()))
                    else -> dispatchAction(UiAction.ShowError(getStringSafe(R.string.some_error)))
                }
            }
            RetrofitException.Kind.NETWORK -> dispatchAction(UiAction.ShowError(getStringSafe(R.string.connection_error)))
            else -> dispatchAction(UiAction.ShowError(getStringSafe(R.string.some_error)))
        }
    }

    /**
     * Stores the guest id. Help videos and the YouTube key are updated only when organization
     * details are present; otherwise the earlier values stay.
     */
    fun saveGuestDetails(it: GuestLoginDetails?) {
        it?.apply {
            dataManager.setGuestId(guestId)
            if (organizationDetails != null) {
                dataManager.setHelpVideos(organizationDetails?.getHelpVideos())
                dataManager.setYoutubeKey(organizationDetails?.getYoutubeKey())
            }
        }
    }

    /**
     * A null argument changes nothing. Otherwise login mode is set to logged in before the user
     * fields are copied one by one.
     */
    fun saveUserDetails(it: UserLoginDetails?) {
        if (it == null) return
        dataManager.setLoginMode(AppConstants.LoginMode.MODE_LOGGED_IN)
        dataManager.setUserId(it.getUser().getId())
        dataManager.setUserName(it.getUser().getName())
        dataManager.setUserEmail(it.getUser().getEmail())
        // The stored mobile gets a leading "+". For example, 911234567890 is stored as
        // "+911234567890". A null mobile keeps the old value.
        it.getUser().getMobile()?.let { mobile -> dataManager.setUserMobile("+$mobile") }
        dataManager.setUserImageUrl(it.getUser().getImageUrl())
        dataManager.setUserDob(it.getUser().getDob())
        dataManager.setUserBio(it.getUser().getBio())
        dataManager.setUserType(it.getUser().getType())
        dataManager.setUserCreatedDate(it.getUserCreatedDate())
        dataManager.setRenewalPending(it.getUser().getIsRenewalPending())
        dataManager.setSubAdmin(it.getUser().getIsSubAdmin())
        // The settings and the organization fields below are written only when user settings
        // exist. The organization details are then read without their own null check.
        if (it.getUserSettings() != null) {
            dataManager.setSmsSetting(it.getUserSettings()!!.sms)
            dataManager.setEmailSetting(it.getUserSettings()!!.emails)
            dataManager.setNotificationSetting(it.getUserSettings()!!.notifications)
            dataManager.setStoreEnabled(it.getOrganizationDetails().getIsStoreEnabled())
            dataManager.setGroupStudyEnabled(it.getOrganizationDetails().getIsGroupStudyEnabled())
            dataManager.setOrgDetailsJson(Gson().toJson(it.getOrganizationDetails()))
            dataManager.setYoutubeKey(it.getOrganizationDetails().getYoutubeKey())
            dataManager.setWatermarkActive(it.getOrganizationDetails().getIsWatermarkActive())
            dataManager.setFacebookAppId(it.getOrganizationDetails().getFacebookAppId())
            dataManager.setFacebookClientToken(it.getOrganizationDetails().getFacebookClientToken())
        }
    }


    /**
     * Copies the tutor's premium state. The upgrade model is stored as Gson JSON, and Gson writes
     * the text "null" when the model is null.
     */
    fun saveTutorDetails(it: TutorLoginDetails?) {
        it?.apply {
            dataManager.setTutorId(tutorId)
            dataManager.setPremiumExpiry(premiumExpiry)
            dataManager.setPremiumStatus(premiumStatus)
            dataManager.setPremiumType(premiumType)
            val jsonString = Gson().toJson(upgradeToProModel)
            dataManager.setUpgradeToProJson(jsonString)
            if (organizationDetails != null) {
                dataManager.setHelpVideos(organizationDetails?.getHelpVideos())
                dataManager.setYoutubeKey(organizationDetails?.getYoutubeKey())
            }
        }
    }


    /**
     * Saves the children JSON before choosing a selection, because isChildOfParent reads that
     * saved JSON. For example, with stored selection 42 and children 42 and 57, 42 is kept. With a
     * stored -1 or 99, the first child, 42, is selected. With no children, the selection becomes
     * -1.
     */
    fun saveParentDetails(it: ParentLoginDetails?) {
        it?.apply {
            dataManager.setParentId(parentId)
            dataManager.setParentStudentsJson(Gson().toJson(children))
            if (children.isNotEmpty()) {
                if (dataManager.getSelectedStudentId() != -1 && isChildOfParent(dataManager.getSelectedStudentId())) {
                    dataManager.setSelectedStudentId(dataManager.getSelectedStudentId())
                } else {
                    dataManager.setSelectedStudentId(children[0].studentId)
                }
            } else {
                dataManager.setSelectedStudentId(-1)
            }
        }
    }

    /**
     * Stores the student id and the parents list as Gson JSON.
     */
    fun saveStudentDetails(it: StudentLoginDetails?) {
        it?.apply {
            dataManager.setStudentId(studentId)
            dataManager.setStudentParentsJson(Gson().toJson(parents))
        }
    }

    /**
     * Saves the token triple that later requests and buildRefreshBody read. Nothing is written for
     * a null argument.
     */
    fun saveLoginDetails(it: UserLoginDetails?) {
        if (it == null) return
        dataManager.setAccessToken(it.getToken())
        dataManager.setRefreshToken(it.getRefreshToken())
        dataManager.setTokenExpiryTime(it.getTokenExpiryTime())
    }

    /**
     * Copies every organization field into DataManager and stores the whole object as JSON for
     * getOrganizationDetails. A null argument leaves all stored values unchanged.
     */
    fun saveOrgDetails(it: OrganizationDetails?) {
        if (it == null) return
        dataManager.apply {
            setStoreEnabled(it.getIsStoreEnabled())
            setGroupStudyEnabled(it.getIsGroupStudyEnabled())
            setOrgDetailsJson(Gson().toJson(it))
            setHelpVideos(it.getHelpVideos())
            setYoutubeKey(it.getYoutubeKey())
            setWatermarkActive(it.getIsWatermarkActive())
            setWebSocketEnabled(it.getIsWebSocketEnabled())
            setFacebookAppId(it.getFacebookAppId())
            setFacebookClientToken(it.getFacebookClientToken())
            setTotalStudents(it.getTotalStudents())
            setOrgCreatedDate(it.getOrgCreatedDate())
            setTotalSignedUp(it.getTotalSignedUp())
            setTotalStudyMaterial(it.getTotalStudyMaterial())
            setAppUsageStartDate(it.getAppUsageStartDate())
            setYoutubeHtml(it.getYoutubeHtml())
            setRestrictScreenCast(it.getRestrictScreenCast())
            setCurrencySymbol(it.getCurrencySymbol())
            setInternationalFormat(it.getIsInternationalFormat())
            setPostfix(it.getIsPostfix())
            setAppIconUrl(it.getAppIconUrl())
            setOrgName(it.getOrgName())
            // Contact details are kept as JSON, not as separate fields.
            setContactUsJson(Gson().toJson(it.getContactUs()))
            setSendSmsEnabled(it.getSendSmsEnabled())
            setNewStoreUI(it.getIsNewStoreUI())
            setNewLoader(it.getNewLoader())
            setWebStoreEnabled(it.getIsWebStoreEnabled())
            setWebStoreUrl(it.getWebStoreUrl())
            setOrgAppColor(it.getOrgAppColor())
            setImgMarketing(it.getImgMarketing())
            setDiy(it.getIsDiy())
            // The stored flag is true only when the build type equals 6; any other value stores
            // false.
            setBuildTypeFlag(it.getBuildType() == 6)
            setActiveSubscriber(it.getIsActiveSubscriber())
            setGenericShare(it.getIsGenericShare())
            setNewLiveServiceEnabled(it.getNewLiveServiceEnabled())
            setOfflineDeletionOnLogout(it.getOfflineDeletionOnLogout())
            setOfflineCheckMaxHours(it.getOfflineCheckMaxHours())
            setCanAssignLiveClass(it.getCanAssignLiveClass())
            setCourseMultipleValidityEnabled(it.getIsCourseMultipleValidityEnabled())
            setAllowExceedsCapabilitiesExo(it.getAllowExceedsCapabilitiesExo())
            setCountryCode(it.getCountryCode())
            setDefaultLanguage(it.getDefaultLanguage())
            setBatchesEnabled(it.getIsBatchesEnabled())
            setEnquiryEnabled(it.getIsEnquiryEnabled())
        }
    }

    /**
     * Parses the stored children JSON on every call and scans it in order, returning on the first
     * matching student id.
     */
    fun isChildOfParent(studentId: Int): Boolean {
        val studentListType = object : TypeToken<ArrayList<StudentBaseModel>>() {}.type
        val parentStudentList: ArrayList<StudentBaseModel> =
            Gson().fromJson(dataManager.getParentStudentsJson(), studentListType)
        parentStudentList.forEach {
            if (it.getStudentId() == studentId) return true
        }
        return false
    }

    /**
     * showInfo, showErrorMessage and showProgress only wrap dispatchAction, so callers do not
     * build UiAction objects themselves.
     */
    fun showInfo(token: String?) {
        dispatchAction(UiAction.ShowInfo(token))
    }

    fun showErrorMessage(message: String? = null, code: Int? = null) {
        dispatchAction(UiAction.ShowMessage(message, code))
    }

    fun showProgress(flag: Boolean) {
        dispatchAction(UiAction.ShowProgress(flag))
    }

    /**
     * Shows no progress indicator, and failures are only logged. Each of the two lists is
     * dispatched separately and only when it is non-empty.
     */
    fun fetchBlockedPackages() {
        compositeDisposable.add(
            dataManager.getBlockedPackages(dataManager.getAccessToken())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (it.getData().getBlockedPackages().isNotEmpty()) {
                        dispatchAction(UiAction.ShowBlockedPackages(it.getData().getBlockedPackages()))
                    }
                    if ((ViewUtils.isGreaterThan(it.getData().getCmsBlockedPackages().size, 0))
                        && (it.getData().getCmsBlockedPackages().isNotEmpty())
                    ) {
                        dispatchAction(UiAction.ShowCmsBlockedPackages(it.getData().getCmsBlockedPackages()))
                    }
                }, {
                    Log.d("TAG", "fetchBlockedPackages: " + it.localizedMessage)
                })
        )
    }

    /**
     * Runs the whole sign-out on the caller's thread. The logout flag only controls the logged-out
     * message, and showLogin only controls the final ShowLogin action.
     */
    fun logout(logout: Boolean, showLogin: Boolean) {
        if (logout) {
            dispatchAction(UiAction.ShowMessage(getStringSafe(R.string.you_have_been_logged_out)))
        }

        Freshchat.resetUser(application)
        ValmeraApplication.isUserIdentified = false

        unsubscribeTopics(getOrgCode())
        dataManager.setLoginMode(AppConstants.LoginMode.MODE_LOGGED_OUT)
        // These values are read before the clear calls below wipe them. Name, phone and email are
        // then saved back as last-login details, and the user id is saved as the last user id.
        val tutorId = dataManager.getTutorId()
        val userId = dataManager.getUserId()
        val name = dataManager.getUserName()
        val email = dataManager.getLastLoginEmail()
        val phone = dataManager.getLastLoginPhone()

        // The WebEngage user is logged out only for non-guest users whose type is set. Guests and
        // the unset type -1 are skipped.
        if (
            dataManager.getUserType() != AppConstants.UserRole.GUEST.getValue() &&
            dataManager.getUserType() != -1
        ) {
            WebEngage.get().user().logout()
        }
        dataManager.clearUserData()
        dataManager.clearPreferences()
        dataManager.saveLastLoginDetails(name, phone, email)
        dispatchAction(UiAction.ClearSession())

        // When ViewUtils.isEnabled accepts the captured tutor id, all data is cleared and
        // ShowNoSession follows. Otherwise only the user id is kept as the last user.
        if (ViewUtils.isEnabled(tutorId)) {
            dataManager.clearAllData()
            dispatchAction(UiAction.ShowNoSession())
        } else {
            dataManager.setLastUserId(userId)
        }

        if (showLogin) {
            dispatchAction(UiAction.ShowLogin())
        }

        // The Firebase token is deleted on a separate thread started here. logout returns without
        // waiting for it.
        TokenDeleter().start()
    }

    /**
     * Leaves the org-wide topics and every role and premium variant, whatever the current role is.
     * The topic set covers everything registerTopics can join for this org code.
     */
    fun unsubscribeTopics(orgCode: String) {
        firebaseMessaging.unsubscribeFromTopic(orgCode)
        firebaseMessaging.unsubscribeFromTopic("valmera_all")
        if (orgCode != "clp") {
            firebaseMessaging.unsubscribeFromTopic("wl_all")
            firebaseMessaging.unsubscribeFromTopic("wl_tutors")
            firebaseMessaging.unsubscribeFromTopic("wl_students")
            firebaseMessaging.unsubscribeFromTopic("wl_parents")
            firebaseMessaging.unsubscribeFromTopic("wl_pro_tutors")
            firebaseMessaging.unsubscribeFromTopic("wl_non_pro_tutors")
        }
        firebaseMessaging.unsubscribeFromTopic("tutors")
        firebaseMessaging.unsubscribeFromTopic("pro_tutors")
        firebaseMessaging.unsubscribeFromTopic("non_pro_tutors")
        firebaseMessaging.unsubscribeFromTopic("students")
        firebaseMessaging.unsubscribeFromTopic("parents")
        firebaseMessaging.unsubscribeFromTopic("${orgCode}_tutors")
        firebaseMessaging.unsubscribeFromTopic("${orgCode}_students")
        firebaseMessaging.unsubscribeFromTopic("${orgCode}_parents")
        firebaseMessaging.unsubscribeFromTopic("${orgCode}_pro_tutors")
        firebaseMessaging.unsubscribeFromTopic("${orgCode}_non_pro_tutors")
    }

    // Hands the stored content list over before logging out on the main thread
    fun performSyncUnAuthenticated(logout: Boolean, showLogin: Boolean) {
        // The content list is read and synced on io threads. logout is then posted to the main
        // thread from both the success and the error callback, so logout happens even when reading
        // the list fails.
        compositeDisposable.add(
            dataManager.getContentList()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.io())
                .subscribe({
                    if (it.isNotEmpty()) {
                        SyncHelper.syncContent(dataManager, it)
                    }
                    // A new CoroutineScope is created here, so the posted logout is not tied to
                    // the view model's lifecycle.
                    CoroutineScope(Dispatchers.Main).launch {
                        this@BaseViewModel.logout(
                            logout,
                            showLogin
                        )
                    }
                }, {
                    CoroutineScope(Dispatchers.Main).launch {
                        this@BaseViewModel.logout(
                            logout,
                            showLogin
                        )
                    }
                })
        )
    }

    /**
     * Every action goes to the application-wide event bus, not to a per-screen channel. The
     * application must be a ValmeraApplication, or the cast throws ClassCastException.
     */
    fun dispatchAction(action: UiAction) {
        (application as ValmeraApplication).getEventBus().send(action)
    }

    /**
     * Only students with a last sync time above zero sync before logging out. Every other user is
     * logged out at once.
     */
    fun logoutOrSync(logout: Boolean, showLogin: Boolean) {
        if ((dataManager.getLastSyncTime() > 0) && isStudent()) {
            performSyncUnAuthenticated(logout, showLogin)
        } else {
            logout(logout, showLogin)
        }
    }

    /**
     * Returns false for non-parents and for a null or empty children list. When no student is
     * selected (-1), the first child becomes selected. An existing selection is kept without
     * checking it against the list.
     */
    override fun ensureStudentSelected(): Boolean {
        if (!isParent()) return false
        val listType = object : TypeToken<java.util.ArrayList<StudentBaseModel>>() {}.getType()
        val children = Gson().fromJson<java.util.ArrayList<StudentBaseModel>>(
            dataManager.getParentStudentsJson(),
            listType
        )
        if (children != null && children.isNotEmpty()) {
            if (dataManager.getSelectedStudentId() == -1) {
                dataManager.setSelectedStudentId(children[0].studentId)
            }
            return true
        }
        return false
    }

    /**
     * Forwards only GlobalSocketEvent items from the application's socket bus, delivered on the
     * main thread. The subscription joins compositeDisposable, so it ends in onCleared.
     */
    fun subscribeSocketEvents(){
        compositeDisposable.add((application as ValmeraApplication).getSocketEventBus()
            .toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (it is GlobalSocketEvent) {
                    dispatchAction(UiAction.ShowSocketEvent(it))
                }
            })
    }

    fun sendRequest(headers: JsonObject) {}

    /**
     * Non-students return at once. For students, the payload comes from ApiRequestFactory and is
     * handed to sendRequest.
     */
    override fun submitRequest(
        usersCount: Int?,
        requestId: String?,
        nameOrigin: String?,
        nameTarget: String?,
        imgUrl: String?,
    ) {
        if (!isStudent()) return
        val headers = ApiRequestFactory.buildRequest(usersCount, requestId, nameOrigin, nameTarget, imgUrl)
        sendRequest(headers)
    }

    /**
     * For example, ("abc", true) gives {"deviceType":"android","deviceToken":"abc"}, and ("abc",
     * false) gives only the deviceToken property.
     */
    fun buildTokenBody(deviceToken: String?, forCleverTap: Boolean): JsonObject {
        val body = JsonObject()
        if (forCleverTap) {
            body.addProperty("deviceType", "android")
        }
        body.addProperty("deviceToken", deviceToken)
        return body
    }

    /**
     * getOrgCode and getOrgId read DeviceInfo, not anything stored per user, so they keep their
     * values across logout.
     */
    fun getOrgCode(): String {
        return DeviceInfo.orgCode
    }

    fun getOrgId(): Int {
        return DeviceInfo.orgId.toInt()
    }

    /**
     * Builds the body refreshSession posts. A refresh token that was never stored is passed to
     * addProperty as null.
     */
    fun buildRefreshBody(): JsonObject {
        val refreshToken = dataManager.getRefreshToken()
        val body = JsonObject()
        body.addProperty("refreshToken", refreshToken)
        body.addProperty("orgId", getOrgId())
        return body
    }

    /**
     * A null argument returns at once. Otherwise the stored FCM token is cleared, and topics are
     * registered with the token Firebase currently reports, not with the argument. Nothing happens
     * when that lookup fails.
     */
    override fun registerFcmToken(deviceToken: String?) {
        if (deviceToken == null) return
        dataManager.setFcmToken(null)
        FirebaseMessaging.getInstance().token.addOnCompleteListener(
            OnCompleteListener {
                if (!it.isSuccessful) return@OnCompleteListener
                val token = it.result
                if (token != null) registerTopics(getOrgCode(), token)
            }
        )
    }

    fun getApplication(): Application {
        return application
    }

    /**
     * Disposing the shared CompositeDisposable drops the callbacks of every request and
     * subscription this class added.
     */
    public override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    fun getSchedulerProvider(): SchedulerProvider {
        return schedulerProvider
    }

    fun getDisposables(): CompositeDisposable {
        return compositeDisposable
    }

    /**
     * A null or empty token does nothing. Otherwise the unregistered-user topics are left first,
     * then the org-wide topics and the topics for the stored role are joined. Roles other than
     * tutor, student and parent get only the org-wide topics.
     */
    fun registerTopics(orgCode: String, fcmToken: String?) {
        if (!TextUtils.isEmpty(fcmToken)) {
            firebaseMessaging.unsubscribeFromTopic("${orgCode}_unregistered_user")
            firebaseMessaging.unsubscribeFromTopic("unregistered_user")
            firebaseMessaging.subscribeToTopic(orgCode)
            firebaseMessaging.subscribeToTopic("valmera_all")

            // The "clp" org code never joins the wl_ topics. unsubscribeTopics applies the same
            // rule.
            if (orgCode != "clp") {
                firebaseMessaging.subscribeToTopic("wl_all")
            }
            when (dataManager.getUserType()) {
                AppConstants.UserRole.TUTOR.getValue() -> {
                    firebaseMessaging.subscribeToTopic("tutors")
                    firebaseMessaging.subscribeToTopic("${orgCode}_tutors")
                    // isPremium is read each time, so tutors join the pro or non-pro topics
                    // according to the account type stored now.
                    if (isPremium()) {
                        firebaseMessaging.subscribeToTopic("pro_tutors")
                        firebaseMessaging.subscribeToTopic("${orgCode}_pro_tutors")
                    } else {
                        firebaseMessaging.subscribeToTopic("non_pro_tutors")
                        firebaseMessaging.subscribeToTopic("${orgCode}_non_pro_tutors")
                    }
                    if (orgCode != "clp") {
                        firebaseMessaging.subscribeToTopic("wl_tutors")
                        if (isPremium()) {
                            firebaseMessaging.subscribeToTopic("wl_pro_tutors")
                        } else {
                            firebaseMessaging.subscribeToTopic("wl_non_pro_tutors")
                        }
                    }
                }
                AppConstants.UserRole.STUDENT.getValue() -> {
                    firebaseMessaging.subscribeToTopic("students")
                    firebaseMessaging.subscribeToTopic("${orgCode}_students")
                    if (orgCode != "clp") {
                        firebaseMessaging.subscribeToTopic("wl_students")
                    }
                }
                AppConstants.UserRole.PARENT.getValue() -> {
                    firebaseMessaging.subscribeToTopic("parents")
                    firebaseMessaging.subscribeToTopic("${orgCode}_parents")
                    if (orgCode != "clp") {
                        firebaseMessaging.subscribeToTopic("wl_parents")
                    }
                }
            }

            if (fcmToken != null) {
                Freshchat.getInstance(application).setPushRegistrationToken(fcmToken)
            }
            // The token is stored locally only after the server accepts it. Errors are ignored, so
            // after registerFcmToken the stored token stays null until a later success.
            compositeDisposable.add(dataManager.registerDeviceToken(
                dataManager.getAccessToken(),
                buildTokenBody(fcmToken, true)
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    dataManager.setFcmToken(fcmToken)
                }, {
                })
            )
        }
    }

    /**
     * Routes replayed requests by tag. Fee settings need a non-null bundle; with a null bundle
     * that tag goes to nextListener. For example, a bundle with CARETAKER_TUTOR_ID 12 and the fee
     * tag calls fetchFeeSettings(12).
     */
    override fun handleAction(bundle: Bundle?, tag: String?) {
        if (bundle != null && tag == feeSettingsKey) {
            fetchFeeSettings(bundle.getInt("CARETAKER_TUTOR_ID"))
        } else if (tag == orgDetailsKey) {
            fetchOrgDetails()
        } else {
            nextListener?.handleAction(bundle, tag)
        }
    }

    /**
     * On success it resets the shared retry counter, hides progress, stores the details and sends
     * ShowOrgDetails. On failure it passes orgDetailsKey to handleApiError, so a token refresh
     * replays this fetch.
     */
    override fun fetchOrgDetails() {
        dispatchAction(UiAction.ShowProgress(true))
        compositeDisposable.add(
            dataManager.getOrgDetails(
                dataManager.getAccessToken()
            ).subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (ValmeraApplication.retryCount > 0) {
                        ValmeraApplication.retryCount = 0
                    }
                    dispatchAction(UiAction.ShowProgress(false))
                    saveOrgDetails(it.getOrgDetailsData()?.getOrganizationDetails())
                    dispatchAction(UiAction.ShowOrgDetails())
                }, {
                    dispatchAction(UiAction.ShowProgress(false))
                    handleApiError(it as? RetrofitException, null, orgDetailsKey)
                })
        )
    }

    /**
     * A tutor id of -1 sends null to the API, yet -1 is still stored as the caretaker id on
     * success. On failure the message and empty state are shown before handleError, which gets a
     * bundle that lets a refresh replay the same id.
     */
    override fun fetchFeeSettings(targetTutorId: Int) {
        dispatchAction(UiAction.ShowProgress(true))
        compositeDisposable.add(
            dataManager.getFeeSettings(
                dataManager.getAccessToken(),
                if (targetTutorId == -1) null else targetTutorId,
            ).subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    dataManager.setTax(it.getFeeSettings().tax)
                    dataManager.setCaretakerTutorId(targetTutorId)
                    dispatchAction(UiAction.ShowProgress(false))
                    dispatchAction(UiAction.ShowFeeSettings(it))
                }, {
                    dispatchAction(UiAction.ShowProgress(false))
                    dispatchAction(UiAction.ShowMessage(getStringSafe(R.string.error_fetching_tax_settings)))
                    dispatchAction(UiAction.ShowEmpty())
                    handleError(it as? RetrofitException, Bundle().apply {
                        putInt("CARETAKER_TUTOR_ID", targetTutorId)
                    }, feeSettingsKey)
                })
        )
    }


    override fun getHelpVideos(): ArrayList<HelpVideoData> {
        return dataManager.getHelpVideos()
    }

    /**
     * Returns an empty string when the resource lookup throws, so callers always get a non-null
     * message.
     */
    fun getStringSafe(resId: Int): String {
        return try {
            application.getString(resId)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * isPremium and isFaculty compare the stored account type exactly; a null account type counts
     * as false.
     */
    override fun isPremium(): Boolean {
        return dataManager.getAccountType()?.contentEquals("premium") ?: false
    }

    override fun isFaculty(): Boolean {
        return dataManager.getAccountType()?.contentEquals("faculty") ?: false
    }

    override fun isGuest(): Boolean {
        return dataManager.getUserType() == AppConstants.UserRole.GUEST.getValue()
    }

    /**
     * Always asks for the login screen; the argument only controls the logged-out message.
     */
    override fun refreshAuthState(logout: Boolean) {
        logoutOrSync(logout, true)
    }

    override fun isTutor(): Boolean {
        return dataManager.getUserType() == AppConstants.UserRole.TUTOR.getValue()
    }

    override fun isParent(): Boolean {
        return dataManager.getUserType() == AppConstants.UserRole.PARENT.getValue()
    }

    override fun isStudent(): Boolean {
        return dataManager.getUserType() == AppConstants.UserRole.STUDENT.getValue()
    }

    override fun isTaxEnabled(): Boolean {
        return ViewUtils.isEnabled(dataManager.getIsTaxEnabled())
    }

    override fun getOrgDetails(): OrganizationDetails? {
        return getOrganizationDetails()
    }

    /**
     * Asks Firebase to delete the current messaging token. An IOException is printed and not
     * rethrown.
     */
    class TokenDeleter : Thread() {

        override fun run() {
            try {
                FirebaseMessaging.getInstance().deleteToken()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    override fun hasSession(): Boolean {
        return dataManager.hasSession()
    }

    /**
     * Both organization flags must pass. Missing organization details make both checks see null.
     */
    override fun isInternationalPaymentEnabled(): Boolean {
        return ViewUtils.isEnabled(getOrgDetails()?.getIsInternational())
                && ViewUtils.isSet(getOrgDetails()?.getIsPaymentEnabled())
    }

    /**
     * A null instalment id leaves the URL params empty. On failure the server's error message,
     * which may be null, is sent as ShowMessage.
     */
    override fun fetchInstalmentDetails(instalmentId: Int?) {
        val urlParams = JsonObject()
        instalmentId?.let { urlParams.addProperty("instalmentId", it) }

        dispatchAction(UiAction.ShowProgress(true))
        compositeDisposable.add(
            dataManager.createLead(dataManager.getAccessToken(), urlParams)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    dispatchAction(UiAction.ShowProgress(false))
                    dispatchAction(UiAction.ShowLeadCreated(it))
                }, {
                    dispatchAction(UiAction.ShowProgress(false))
                    dispatchAction(UiAction.ShowMessage((it as? RetrofitException)?.getErrorMessage()))
                })
        )
    }
}
