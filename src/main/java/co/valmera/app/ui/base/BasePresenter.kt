/*
 * Provides the shared base for MVP presenters: it holds the attached view, the data manager, the
 * scheduler provider, one CompositeDisposable and an IO coroutine scope, and answers role and
 * settings questions straight from the data manager. Network calls are RxJava chains that
 * subscribe on io and observe on ui, store their results through the data manager, and route
 * failures to handleError or handleRetrofitError. A 401 with an expired JWT goes to
 * refreshTokenAndRetry, which replays the failed call through handleAction, keyed by an error-type
 * string, or logs the user out if the refresh fails. attachView must run before anything that
 * touches mvpView, and onDetach ends all Rx calls and coroutines started here.
 */
package co.valmera.app.ui.base

import android.os.Bundle

import co.valmera.app.ValmeraApplication
import co.valmera.app.R
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.login_signup_otp.GuestLoginDetails
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.model.login_signup_otp.ParentLoginDetails
import co.valmera.app.data.model.login_signup_otp.StudentLoginDetails
import co.valmera.app.data.model.login_signup_otp.TutorLoginDetails
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.ShareUtils

import com.freshchat.consumer.sdk.Freshchat
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.webengage.sdk.android.WebEngage

import co.valmera.app.utils.ViewUtils

import com.google.gson.JsonObject

import helpers.ErrorUtils
import helpers.SyncUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import mvp.MvpBaseView
import mvp.MvpPresenterView
import rebus.permissionutils.PermissionEnum
import requests.ApiRequestFactory
import rx.SchedulerProvider

import java.net.SocketTimeoutException
import java.util.ArrayList

import javax.inject.Inject

/**
 * Generic over the view type V, so subclasses keep their own view interface. They inherit token
 * refresh, logout, push-topic handling and error routing, and can override the open hooks such as
 * refreshTokenAndRetry, onExtraAction and the save*Details methods.
 */
open class BasePresenter<V : MvpBaseView> @Inject constructor(
    private val dataManager: DataManager,
    private val schedulerProvider: SchedulerProvider,
    private val compositeDisposable: CompositeDisposable
) : MvpPresenterView<V> {

    /**
     * Set only by attachView. Reading it earlier throws UninitializedPropertyAccessException, so
     * the asynchronous callbacks check isViewAttached first.
     */
    lateinit var mvpView: V
    /**
     * Runs on the IO dispatcher with a SupervisorJob, so one failing child coroutine does not
     * cancel the others. onDetach cancels the whole scope.
     */
    private var scope: CoroutineScope = CoroutineScope(Dispatchers.IO.plus(SupervisorJob()))


    override val pendingCount: Int
        get() = dataManager.vcPendingTotalCount

    /**
     * Hook that handleAction calls for error types it does not replay itself; the base version
     * does nothing.
     */
    override fun onExtraAction(bundle: Bundle?, errorType: String?) = Unit

    /**
     * Only tells whether attachView has run at least once; onDetach leaves mvpView set.
     */
    fun isViewAttached(): Boolean {
        return this::mvpView.isInitialized
    }

    override val helpVideos: ArrayList<HelpVideoData>
        get() = dataManager.getHelpVideos()

    override val isGuest: Boolean
        get() = dataManager.currentUserType == AppConstants.UserRole.GUEST.value

    /**
     * taxSettings is written by a successful fetchFeeSettings, and only the value 1 counts as
     * enabled.
     */
    override val isTaxEnabled: Boolean
        get() = dataManager.taxSettings == 1

    /**
     * supportRole is written by saveTutorDetails from premiumType; the match is exact and
     * case-sensitive, as it is in isPremium.
     */
    override val isFaculty: Boolean
        get() = dataManager.supportRole == "faculty"

    override val isPremium: Boolean
        get() = dataManager.supportRole == "premium"

    override val isLoggedIn: Boolean
        get() = dataManager.isLoggedIn

    override val syncCount: Int
        get() = dataManager.syncCount

    /**
     * -1 marks a rate that is not stored yet. Reading it then starts fetchFeeSettings for the
     * stored caretaker and still returns -1. Every read made while the stored rate is -1 starts
     * another request, and each request calls showLoading, so a view must be attached.
     */
    override val taxRate: Float
        get() = if (dataManager.taxRate == -1f) {
            fetchFeeSettings(dataManager.caretakerId)
            -1f
        } else {
            dataManager.taxRate
        }

    override val defaultTutorId: Int
        get() = dataManager.getDefaultTutorId()

    /**
     * Written by fetchFeeSettings only after the fee settings load successfully.
     */
    override val caretakerId: Int
        get() = dataManager.caretakerId

    override fun hasSession(): Boolean = dataManager.hasSession()

    /**
     * A student with pending offline data (pendingSyncCount above 0) syncs first through
     * fetchPendingDataAndLogout. Any other role, or a student with nothing pending, goes straight
     * to logout. Both paths end in the private logout.
     */
    open fun logoutOrSync(sessionExpired: Boolean, alreadyLoggedOut: Boolean) {
        if (dataManager.pendingSyncCount > 0L && isStudent()) {
            fetchPendingDataAndLogout(sessionExpired, alreadyLoggedOut)
        } else {
            logout(sessionExpired, alreadyLoggedOut)
        }
    }

    override fun isParent(): Boolean {
        return dataManager.currentUserType == AppConstants.UserRole.PARENT.value
    }

    override fun isTutor(): Boolean {
        return dataManager.currentUserType == AppConstants.UserRole.TUTOR.value
    }

    override fun isStudent(): Boolean {
        return dataManager.currentUserType == AppConstants.UserRole.STUDENT.value
    }

    /**
     * Order matters here. The remember-me mode, user id, name, device token and device type are
     * read before clearAll wipes the data manager. initDMObjects then writes back the name, device
     * type and token. The view is told the logout is complete before the remember-me data or
     * device id is handled.
     */
    private fun logout(sessionExpired: Boolean, alreadyLoggedOut: Boolean) {
        // Only a session end, for example refreshAuthState(true) after a failed token refresh,
        // shows the logged-out toast.
        if (sessionExpired) {
            mvpView.showToast(R.string.you_have_been_logged_out)
        }

        // Freshchat needs a Context, so its user reset is skipped when no view was ever attached.
        if (isViewAttached()) {
            Freshchat.resetUser(mvpView.getContext())
        }
        // Leaves the push topics named after the org code, using the same name patterns
        // registerFcmToken subscribes to.
        unsubscribeTopics(ValmeraApplication.ORG_CODE)

        dataManager.currentUserLoggedInMode = AppConstants.LoginMode.MODE_LOGGED_OUT
        ValmeraApplication.isAppOpenedViaDeeplink = false
        // Captured now because clearAll below removes them.
        val loginMode = dataManager.rememberMeMode
        val userId = dataManager.currentUserId
        val userName = dataManager.currentUserName
        val deviceToken = dataManager.deviceToken
        val deviceType = dataManager.deviceType

        //to de-attach webengage user
        if (dataManager.currentUserType != AppConstants.UserRole.GUEST.value && dataManager.currentUserType != -1) {
            // Skipped for guests and for an unset user type of -1, both checked while the type is
            // still stored.
            WebEngage.get().user().logout()
        }
        // Wipe, then re-seed the device fields captured above, then clear the user data. The
        // device token and type therefore survive a logout.
        dataManager.clearAll()
        dataManager.initDMObjects(userName, deviceType, deviceToken)
        dataManager.clearUserData()
        // refreshAuthState always passes true here, so a forced logout reaches the view's
        // onLoggedOut before onLogoutComplete.
        if (alreadyLoggedOut)
            mvpView.onLoggedOut()
        mvpView.onLogoutComplete()

        // The view leaves for login in onLogoutComplete. With remember-me set to YES, the
        // remembered data is cleared. Otherwise the old user id is kept as the device id.
        if (loginMode == AppConstants.TriState.YES.value) {
            dataManager.clearRememberMeData()
        } else
            dataManager.setDeviceId(userId)

        BaseViewModel.TokenDeleter().start()
    }

    /**
     * Leaves every role topic whatever the current role, so it needs no user type. Example for
     * clientId "abc": "abc", "valmera_all", the plain tutors, students, parents, pro_tutors and
     * non_pro_tutors topics, "abc_tutors" through "abc_non_pro_tutors", and, because "abc" is not
     * "clp", the six wl_ topics.
     */
    private fun unsubscribeTopics(clientId: String) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(clientId)
        FirebaseMessaging.getInstance().unsubscribeFromTopic("valmera_all")

        if (clientId != "clp") {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("wl_all")
            FirebaseMessaging.getInstance().unsubscribeFromTopic("wl_tutors")
            FirebaseMessaging.getInstance().unsubscribeFromTopic("wl_students")
            FirebaseMessaging.getInstance().unsubscribeFromTopic("wl_parents")
            FirebaseMessaging.getInstance().unsubscribeFromTopic("wl_pro_tutors")
            FirebaseMessaging.getInstance().unsubscribeFromTopic("wl_non_pro_tutors")
        }

        FirebaseMessaging.getInstance().unsubscribeFromTopic("tutors")
        FirebaseMessaging.getInstance().unsubscribeFromTopic("students")
        FirebaseMessaging.getInstance().unsubscribeFromTopic("parents")
        FirebaseMessaging.getInstance().unsubscribeFromTopic("pro_tutors")
        FirebaseMessaging.getInstance().unsubscribeFromTopic("non_pro_tutors")

        FirebaseMessaging.getInstance().unsubscribeFromTopic(clientId + "_tutors")
        FirebaseMessaging.getInstance().unsubscribeFromTopic(clientId + "_students")
        FirebaseMessaging.getInstance().unsubscribeFromTopic(clientId + "_parents")
        FirebaseMessaging.getInstance().unsubscribeFromTopic(clientId + "_pro_tutors")
        FirebaseMessaging.getInstance().unsubscribeFromTopic(clientId + "_non_pro_tutors")
    }

    /**
     * A null error shows the default API error. A non-null error is sorted by its kind: HTTP,
     * NETWORK, or anything else, which shows the generic message.
     */
    override fun handleError(error: RetrofitException?, bundle: Bundle?, errorType: String?) {
        if (error == null) {
            mvpView.showErrorRes(R.string.api_default_error)
        } else if (error.kind === RetrofitException.Kind.HTTP) {
            // An expired JWT shows nothing; the call is refreshed and replayed instead. Example:
            // fetchFeeSettings fails with 401 and passes API_FEE_SETTINGS plus a bundle holding
            // CARETAKER_TUTOR_ID. After the refresh, handleAction calls fetchFeeSettings again for
            // that caretaker.
            if (error.code == 401 && error.getJWTExpired()) {
                refreshTokenAndRetry(bundle, errorType)
            } else {
                // Other HTTP errors show the parsed server error model when there is one,
                // otherwise a generic message.
                if (error.errorModel != null)
                    mvpView.onError(error.errorModel)
                else
                    mvpView.showErrorRes(R.string.some_error)
            }
        } else if (error.kind === RetrofitException.Kind.NETWORK) {
            if (error.cause is SocketTimeoutException)
                mvpView.showErrorRes(R.string.connection_error)
            else
                mvpView.showErrorRes(R.string.connection_error)
        } else {
            mvpView.showErrorRes(R.string.some_error)
        }
    }

    /**
     * Sends the stored refresh token and the org id. On success it stores the new token and its
     * expiry, then replays the original call with the same bundle and errorType. On failure the
     * user is logged out with the session-expired toast, and a student's pending data is synced
     * first.
     */
    open fun refreshTokenAndRetry(bundle: Bundle?, errorType: String?) {
        mvpView.showLoading()
        // Added to compositeDisposable, so onDetach stops a refresh in flight and nothing is
        // replayed.
        compositeDisposable.add(
            dataManager.refreshToken(buildRefreshTokenParams())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { authTokenModel ->
                        dataManager.setToken(authTokenModel.authToken.token)
                        dataManager.setTokenExpiry(authTokenModel.authToken.tokenExpiryTime)
                        mvpView.hideLoading()
                        handleAction(bundle, errorType)
                    },
                    { throwable ->
                        mvpView.hideLoading()
                        refreshAuthState(true)
                    }
                )
        )
    }

    /**
     * Builds {"refreshToken": ..., "orgId": ...}. orgId comes from the view, so a view must be
     * attached. Gson writes a null stored refresh token as JSON null.
     */
    fun buildRefreshTokenParams(): JsonObject {
        val refreshToken = dataManager.refreshToken
        val params = JsonObject()
        params.addProperty("refreshToken", refreshToken)
        params.addProperty("orgId", mvpView.getOrgId())
        return params
    }

    /**
     * Logs the user out, syncing pending data first where needed.
     *
     * @param sessionExpired whether the user is told that the session has ended.
     */
    override fun refreshAuthState(sessionExpired: Boolean) {
        // alreadyLoggedOut is always true here, so the view's onLoggedOut runs before
        // onLogoutComplete.
        logoutOrSync(sessionExpired, true)
    }

    private fun dispatchRequest(params: JsonObject) {
    }

    /**
     * Both subscribe and observe use io, so savePendingData runs off the main thread. logout
     * touches the view, so both outcomes hop to the main thread. A null response skips saving but
     * still logs out, and a failed sync still logs out.
     */
    fun fetchPendingDataAndLogout(sessionExpired: Boolean, alreadyLoggedOut: Boolean) {
        compositeDisposable.add(this.dataManager.syncDb()
            .subscribeOn(this.schedulerProvider.io())
            .observeOn(this.schedulerProvider.io())
            .subscribe({ response ->
                if (response != null) {
                    SyncUtils.savePendingData(dataManager, response)
                }


                ShareUtils.runOnMainThread {
                    logout(sessionExpired, alreadyLoggedOut)
                }

            }, { error -> ShareUtils.runOnMainThread { logout(sessionExpired, alreadyLoggedOut) } }))
    }

    fun getSchedulerProvider(): SchedulerProvider {
        return schedulerProvider
    }

    override fun getDataManager(): DataManager {
        return dataManager
    }

    fun getCompositeDisposable(): CompositeDisposable {
        return compositeDisposable
    }

    /**
     * Coroutines launched here by subclasses stop when onDetach cancels the scope.
     */
    fun getScope(): CoroutineScope {
        return scope
    }

    /**
     * Replaces any earlier view; every later callback and mvpView call goes to this one.
     */
    override fun attachView(mvpView: V) {
        this.mvpView = mvpView
    }


    /**
     * Parses the organization JSON kept in orgDetailsStr; null or empty text gives null. Each call
     * creates a new Gson and parses again, and getOrgDetails returns the same result.
     */
    override fun getOrganizationDetails(): OrganizationDetails? {
        var organizationDetails: OrganizationDetails? = null
        val orgDetailsString = dataManager.orgDetailsStr
        if (!orgDetailsString.isNullOrEmpty()) {
            organizationDetails = Gson().fromJson<OrganizationDetails>(
                orgDetailsString,
                OrganizationDetailsToken().type
            )
        }
        return organizationDetails
    }


    /**
     * Disposing cancels every Rx call still pending, so their success and error callbacks never
     * run. RxJava also disposes at once anything added to a disposed CompositeDisposable, so later
     * Rx calls from this presenter do not run.
     */
    override fun onDetach() {
        compositeDisposable.dispose()
        scope.cancel()
    }


    override fun getParentId(): Int {
        return dataManager.parentId
    }


    /**
     * Builds a new model from the stored current-user fields on every call; nothing is cached.
     */
    override fun getUserModel(): UserBaseModel {
        val model = UserBaseModel()
        model.id = dataManager.currentUserId
        model.name = dataManager.currentUserName
        model.email = dataManager.currentUserEmail
        model.mobile = dataManager.currentUserMobile
        model.type = dataManager.currentUserType
        return model
    }

    override fun getMobile(): String? {
        return dataManager.getCurrentUserMobile()
    }

    override fun getEmail(): String? {
        return dataManager.getCurrentUserEmail()
    }

    override fun getOrgDetails(): OrganizationDetails? {
        return getOrganizationDetails()
    }

    /**
     * deviceType is sent only when isLogin is true; deviceToken is always sent, as JSON null when
     * regToken is null. Example: ("abc", true) gives {"deviceType":"android","deviceToken":"abc"},
     * while ("abc", false) gives only the token.
     */
    fun buildDeviceParams(regToken: String?, isLogin: Boolean): JsonObject {
        val params = JsonObject()

        if (isLogin)
            params.addProperty("deviceType", "android")
        params.addProperty("deviceToken", regToken)

        return params
    }

    /**
     * The stored FCM token is cleared first and set again only when the server accepts the new
     * registration. A failed token task, or a null result, ends here and leaves it null.
     */
    override fun registerFcmToken(deviceId: String?) {
        dataManager.fcmAuthToken = null

        FirebaseMessaging.getInstance()
            .token
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    return@addOnCompleteListener
                }

                if (task.result != null)
                    registerFcmToken(deviceId, task.result)
            }
    }


    /**
     * Nothing happens unless regId is a valid string. deviceId is also compared with "clp", just
     * as unsubscribeTopics does with the org code. A null deviceId becomes "null" inside the topic
     * templates, for example "null_unregistered_user".
     */
    private fun registerFcmToken(deviceId: String?, regId: String) {
        if (ViewUtils.isValidString(regId)) {
            // Leaves the topics used before login before joining the user's own topics.
            FirebaseMessaging.getInstance().unsubscribeFromTopic("${deviceId}_unregistered_user")
            FirebaseMessaging.getInstance().unsubscribeFromTopic("unregistered_user")

            if (deviceId != null) {
                FirebaseMessaging.getInstance().subscribeToTopic(deviceId)
            }
            FirebaseMessaging.getInstance().subscribeToTopic("valmera_all")
            if (deviceId != "clp")
                FirebaseMessaging.getInstance().subscribeToTopic("wl_all")
            // A tutor joins "tutors" and the deviceId-prefixed tutor topic, plus the pro or
            // non_pro pair chosen by isPremium (supportRole "premium"). Students and parents join
            // their two topics, and any other type, such as a guest, keeps only the common topics
            // above. Example: a premium tutor with deviceId "abc" joins abc, valmera_all, wl_all,
            // tutors, abc_tutors, pro_tutors, abc_pro_tutors, wl_tutors and wl_pro_tutors.
            if (dataManager.currentUserType == AppConstants.UserRole.TUTOR.value) {
                FirebaseMessaging.getInstance().subscribeToTopic("tutors")
                FirebaseMessaging.getInstance().subscribeToTopic("${deviceId}_tutors")
                if (isPremium) {
                    FirebaseMessaging.getInstance().subscribeToTopic("pro_tutors")
                    FirebaseMessaging.getInstance().subscribeToTopic("${deviceId}_pro_tutors")
                } else {
                    FirebaseMessaging.getInstance().subscribeToTopic("non_pro_tutors")
                    FirebaseMessaging.getInstance().subscribeToTopic("${deviceId}_non_pro_tutors")
                }
                // The wl_ variants are added for every deviceId except "clp", matching the check
                // in unsubscribeTopics.
                if (deviceId != "clp") {
                    FirebaseMessaging.getInstance().subscribeToTopic("wl_tutors")
                    if (isPremium) {
                        FirebaseMessaging.getInstance().subscribeToTopic("wl_pro_tutors")
                    } else {
                        FirebaseMessaging.getInstance().subscribeToTopic("wl_non_pro_tutors")
                    }
                }
            } else if (dataManager.currentUserType == AppConstants.UserRole.STUDENT.value) {
                FirebaseMessaging.getInstance().subscribeToTopic("students")
                FirebaseMessaging.getInstance().subscribeToTopic("${deviceId}_students")
                if (deviceId != "clp") {
                    FirebaseMessaging.getInstance().subscribeToTopic("wl_students")
                }
            } else if (dataManager.currentUserType == AppConstants.UserRole.PARENT.value) {
                FirebaseMessaging.getInstance().subscribeToTopic("parents")
                FirebaseMessaging.getInstance().subscribeToTopic("${deviceId}_parents")
                if (deviceId != "clp") {
                    FirebaseMessaging.getInstance().subscribeToTopic("wl_parents")
                }
            }
            // Freshchat also gets the push token, but only when an attached view supplies a
            // Context.
            if (isViewAttached() && regId != null) {
                val context = mvpView.getContext()
                if (context != null) {
                    Freshchat.getInstance(context).setPushRegistrationToken(regId)
                }
            }
            // Registers the token with the server for the current organization, and stores it as
            // fcmAuthToken only on success. The empty error handler discards failures, so RxJava
            // does not raise OnErrorNotImplementedException.
            compositeDisposable.add(
                this.dataManager.deviceRegistration(
                    this.dataManager.currentOrganizationId,
                    buildDeviceParams(regId, true)
                )
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { registrationResponse -> dataManager.fcmAuthToken = regId },
                        { error -> })
            )
        }
    }

    /**
     * Shows a retryable error; server and timeout errors are retried up to three times
     * before an interruption is shown.
     *
     * @param error
     * @param bundle
     * @param errorType
     */
    open fun handleRetrofitError(error: RetrofitException?, bundle: Bundle?, errorType: String?) {
        // Any null argument makes this return without showing anything.
        if (error == null || bundle == null || errorType == null) {
            return
        }
        if (error.kind === RetrofitException.Kind.HTTP) {
            when (error.code) {
                // A 401 whose JWT has expired is refreshed and replayed; a 401 without that flag
                // shows nothing.
                401 -> if (error.getJWTExpired()) {
                    refreshTokenAndRetry(bundle, errorType)
                }
                // 510 asks the view for the update-mode error screen.
                510 -> mvpView.showRetryError(
                    bundle,
                    errorType,
                    AppConstants.AppErrorType.UPDATE_MODE.value
                )
                // retryCount is a global on ValmeraApplication, shared by every presenter, and
                // fetchOrgDetails resets it to 0 on success. Example: at counts 0, 1 and 2 a 502,
                // 503 or 504 shows SOMETHING_WENT_WRONG and raises the count to 3. The next one
                // shows INTERRUPTION, and so do all later ones until the count is reset.
                502, 503, 504 -> if (ValmeraApplication.retryCount < 3) {
                    ValmeraApplication.retryCount++
                    mvpView.showRetryError(
                        bundle,
                        errorType,
                        AppConstants.AppErrorType.SOMETHING_WENT_WRONG.value
                    )
                } else
                    mvpView.showRetryError(
                        bundle,
                        errorType,
                        AppConstants.AppErrorType.INTERRUPTION.value
                    )
                else -> mvpView.showRetryError(
                    bundle,
                    errorType,
                    AppConstants.AppErrorType.SOMETHING_WENT_WRONG.value
                )
            }
        } else if (error.kind === RetrofitException.Kind.NETWORK) {
            // Timeouts use the same shared counter and limit as the gateway errors above.
            if (error.cause is SocketTimeoutException) {
                if (ValmeraApplication.retryCount < 3) {
                    ValmeraApplication.retryCount++
                    mvpView.showRetryError(
                        bundle,
                        errorType,
                        AppConstants.AppErrorType.SOMETHING_WENT_WRONG.value
                    )
                } else
                    mvpView.showRetryError(
                        bundle,
                        errorType,
                        AppConstants.AppErrorType.INTERRUPTION.value
                    )
            } else {
                // Other network failures show the generic retry error without touching the
                // counter.
                mvpView.showRetryError(
                    bundle,
                    errorType,
                    AppConstants.AppErrorType.SOMETHING_WENT_WRONG.value
                )
            }
        } else {
            mvpView.showRetryError(
                bundle,
                errorType,
                AppConstants.AppErrorType.SOMETHING_WENT_WRONG.value
            )
        }
    }

    /**
     * Each field uses a safe call, so null details store null for the token, refresh token and
     * expiry.
     */
    open fun saveLoginTokens(userDetails: UserLoginDetails?) {
        dataManager.setToken(userDetails?.token)
        dataManager.refreshToken = userDetails?.refreshToken
        dataManager.setTokenExpiry(userDetails?.tokenExpiryTime)
    }

    override fun submitRequest(
        reqType: Int?,
        statusType: String?,
        date: String?,
        comment: String?,
        slotStartTime: String?
    ) {
        // For any other role, or with no attached view, the request parameters are not even built.
        if (isViewAttached() && isStudent()) {
            dispatchRequest(
                ApiRequestFactory.getLiveClassRequestParams(
                    reqType,
                    statusType,
                    date,
                    comment,
                    slotStartTime
                )
            )
        }
    }

    override fun submitLeadUpdate(
        openCallsForTab: Int?,
        subscriptionId: Int?,
        actionId: Int?,
        startTime: Int?,
        duration: Int?,
        notifyStudent: Int?,
        type: String?,
        classDate: String?
    ) {
        // Same guard as submitRequest: only a student with an attached view gets past this line.
        if (isViewAttached() && isStudent()) {
            dispatchRequest(
                ApiRequestFactory.getLeadUpdateParams(
                    openCallsForTab, subscriptionId, actionId, startTime, duration,
                    notifyStudent, type, classDate
                )
            )
        }
    }

    /**
     * Fetches the organization details and stores them.
     */
    override fun fetchOrgDetails() {
        // Called before any attachment check, so a view must already be attached.
        mvpView.showLoading()
        compositeDisposable.add(
            this.dataManager.getOrgDetails(dataManager.currentOrganizationId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ orgDetails ->
                    if (!isViewAttached()) {
                        return@subscribe
                    }
                    // Clears the global retry counter that handleRetrofitError raises.
                    if (ValmeraApplication.retryCount > 0)
                        ValmeraApplication.retryCount = 0
                    mvpView.hideLoading()
                    saveOrganizationDetails(orgDetails.orgDetailsData!!.organizationDetails)
                    // Called after saving, so the view reads the stored organization values.
                    mvpView.onDataLoaded()
                }, { throwable ->
                    if (!isViewAttached()) {
                        return@subscribe
                    }
                    mvpView.hideLoading()
                    // Only a RetrofitException reaches handleRetrofitError. It gets an empty
                    // bundle and the API_ORG_DETAILS tag, which handleAction maps back to
                    // fetchOrgDetails. Any other throwable just hides the loading indicator.
                    if (throwable is RetrofitException) {
                        handleRetrofitError(
                            throwable,
                            Bundle(),
                            "API_ORG_DETAILS"
                        )
                    }
                })
        )
    }

    /**
     * Reacts only to an HTTP 401 with an expired JWT, by refreshing and replaying. A null error or
     * any other failure is ignored.
     */
    open fun onOrgDetailsError(error: RetrofitException?, bundle: Bundle?, errorType: String?) {
        if (error == null) {
            return
        }
        if (error.kind === RetrofitException.Kind.HTTP && error.code == 401) {
            if (error.getJWTExpired()) {
                refreshTokenAndRetry(bundle, errorType)
            }
        }
    }

    /**
     * Null details change nothing and keep the earlier values. Otherwise each setting is copied
     * field by field, the whole object is stored as JSON in storeOrgDetails, and the contact
     * details are stored as their own JSON.
     */
    open fun saveOrganizationDetails(orgDetails: OrganizationDetails?) {
        if (orgDetails != null) {
            dataManager.setStoreEnabled(orgDetails.isStoreEnabled)
            dataManager.setGroupStudyEnabled(orgDetails.isGroupStudyEnabled)
            dataManager.storeOrgDetails = Gson().toJson(orgDetails)
            dataManager.helpVideos = orgDetails.helpVideos
            dataManager.youtubeKey = orgDetails.youtubeKey
            dataManager.orgWatermarkFlag = orgDetails.isWatermarkActive
            dataManager.totalStudents = orgDetails.totalStudents
            dataManager.createdDateOfOrg = orgDetails.orgCreatedDate
            dataManager.totalSignedUp = orgDetails.totalSignedUp
            dataManager.totalStudyMaterial = orgDetails.totalStudyMaterial
            dataManager.appUsageStartDate = orgDetails.appUsageStartDate
            dataManager.youTubeHtml = orgDetails.youtubeHtml
            dataManager.isWhiteBoardEnabled = orgDetails.isWebSocketEnabled
            dataManager.facebookAppId = orgDetails.facebookAppId
            dataManager.facebookClientToken = orgDetails.facebookClientToken
            dataManager.enableScreenRecordingBlock = orgDetails.restrictScreenCast
            dataManager.currentOrganizationCurrencySymbol = orgDetails.currencySymbol
            dataManager.enableInternational = orgDetails.isInternationalFormat
            dataManager.setPrefixPostFix(orgDetails.isPostfix)
            dataManager.appLogoUrl = orgDetails.appIconUrl
            dataManager.currentOrganizationName = orgDetails.orgName
            dataManager.currentOrganizationContactDetails = Gson().toJson(orgDetails.contactUs)
            dataManager.isSMSEnabled = orgDetails.sendSmsEnabled
            dataManager.isNewStoreUiEnabled = orgDetails.isNewStoreUI
            dataManager.setNewLoader(orgDetails.newLoader)
            dataManager.setCommunityWebEnabled(orgDetails.isWebStoreEnabled)
            dataManager.setCommunityWebURL(orgDetails.webStoreUrl)
            dataManager.appColor = orgDetails.orgAppColor
            dataManager.imgMarketing = orgDetails.imgMarketing
            dataManager.diy_enabled = orgDetails.isDiy
            // True only when buildType equals 6; any other value turns it off.
            dataManager.enableFAB = orgDetails.buildType == 6
            dataManager.isOrgActiveSubscriber = orgDetails.isActiveSubscriber
            dataManager.setOrgOfflineSettingFlag(orgDetails.offlineDeletionOnLogout)
            dataManager.setOrgOfflineHours(orgDetails.offlineCheckMaxHours)
            dataManager.setLiveSessionForAllPurchasers(orgDetails.canAssignLiveClass)
            dataManager.isMultipleValidityEnabled = orgDetails.isCourseMultipleValidityEnabled
            dataManager.setCountryCode(orgDetails.countryCode)
            dataManager.setOrgLanguage(orgDetails.defaultLanguage);
            dataManager.isOrganisationBatchApi = orgDetails.isBatchesEnabled
            dataManager.setIsLeadEnquiryEnabledOnOrg(orgDetails.isEnquiryEnabled)
        }
    }

    open fun saveUserDetails(userDetails: UserLoginDetails?) {
        // Nothing is stored unless both the details and their user are present. The logged-in mode
        // is set before the user fields.
        if (userDetails != null) {
            if (userDetails.user != null) {
                dataManager.currentUserLoggedInMode = AppConstants.LoginMode.MODE_LOGGED_IN
                dataManager.currentUserId = userDetails.user.id
                dataManager.currentUserName = userDetails.user.name
                dataManager.currentUserEmail = userDetails.user.email
                // The mobile is stored with a leading "+"; a null mobile leaves the earlier stored
                // value as it is.
                if (userDetails.user?.mobile != null)
                    dataManager.currentUserMobile = "+" + userDetails.user.mobile
                dataManager.currentUserProfilePicUrl = userDetails.user.imageUrl
                dataManager.currentUserDob = userDetails.user.dob
                dataManager.currentUserBio = userDetails.user.bio
                dataManager.currentUserType = userDetails.user.type
                dataManager.currentUserRenwalPending = userDetails.user.isRenewalPending
                dataManager.userCreatedDate = userDetails.userCreatedDate
                dataManager.currentUserIsAdmin = userDetails.user.isSubAdmin

                // The organization fields below are written only inside this userSettings check,
                // even though they come from organizationDetails.
                if (userDetails?.userSettings != null) {
                    dataManager.setSmsSettings(userDetails.userSettings.sms)
                    dataManager.setEmailSettings(userDetails.userSettings.emails)
                    dataManager.setNotificationSettings(userDetails.userSettings.notifications)

                    dataManager.setStoreEnabled(userDetails.organizationDetails.isStoreEnabled)
                    dataManager.setPrivateBatchFlag(userDetails.organizationDetails.isGenericShare)
                    dataManager.setGroupStudyEnabled(userDetails.organizationDetails.isGroupStudyEnabled)
                    dataManager.storeOrgDetails =
                        Gson().toJson(userDetails.organizationDetails)
                    dataManager.youtubeKey = userDetails.organizationDetails.youtubeKey
                    dataManager.orgWatermarkFlag = userDetails.organizationDetails.isWatermarkActive
                    dataManager.facebookAppId = userDetails.organizationDetails.facebookAppId
                    dataManager.facebookClientToken =
                        userDetails.organizationDetails.facebookClientToken
                }
            }
        }
    }

    open fun saveStudentDetails(studentDetails: StudentLoginDetails?) {
        // Null details store -1 as the student id, and Gson writes the parents list as the text
        // null.
        dataManager.studentId = studentDetails?.studentId ?: -1
        dataManager.parentList = Gson().toJson(studentDetails?.parents)
    }

    /**
     * Chooses selectedStudentId. It keeps the current selection if it is set and still among the
     * stored children, otherwise takes the first child, and uses -1 when there are none. Example:
     * with children 11 and 12, a selection of 12 stays 12, a selection of 7 becomes 11, and no
     * children gives -1.
     */
    open fun saveParentDetails(parentDetails: ParentLoginDetails?) {
        dataManager.parentId = parentDetails?.parentId ?: -1
        // Stored before the selection check, because containsStudent reads this list back.
        dataManager.studentList = Gson().toJson(parentDetails?.children)
        if (parentDetails?.children != null) {
            val children = parentDetails.children
            if (ViewUtils.isGreaterThan(children?.size, 0)) {
                if (dataManager.selectedStudentId != -1 && containsStudent(dataManager.selectedStudentId)) {
                    dataManager.selectedStudentId = dataManager.selectedStudentId
                    return
                }
                dataManager.selectedStudentId = parentDetails.children[0].studentId
                return
            }
        }
        dataManager.selectedStudentId = -1
    }

    open fun saveTutorDetails(tutorDetails: TutorLoginDetails?) {
        if (tutorDetails != null) {
            dataManager.tutorId = tutorDetails.tutorId
            dataManager.paymentVerification = tutorDetails.premiumExpiry
            dataManager.isPremium = tutorDetails.premiumStatus
            // premiumType becomes supportRole, which isFaculty, isPremium and the tutor push
            // topics compare against.
            dataManager.supportRole = tutorDetails.premiumType
            val jsonString = Gson().toJson(tutorDetails.upgradeToProModel)
            dataManager.setShiftToPro(jsonString)

            if (tutorDetails.organizationDetails != null) {
                dataManager.helpVideos = tutorDetails.organizationDetails.helpVideos
                dataManager.youtubeKey = tutorDetails.organizationDetails.youtubeKey
            }
        }
    }

    override fun fetchInstalmentDetails(gatewayType: Int?) {
        val params = JsonObject()

        // instalmentId is sent only when gatewayType is non-null; otherwise the body is an empty
        // object.
        gatewayType?.let {
            params.addProperty("instalmentId", gatewayType)
        }

        mvpView.showLoading()
        compositeDisposable.add(
            dataManager.getCreateLead(dataManager.currentOrganizationId, params)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ createLeadResponse ->
                    if (!isViewAttached()) {
                        return@subscribe
                    }
                    mvpView.hideLoading()
                    mvpView.showLeadCreated(createLeadResponse)
                }, { throwable ->
                    if (!isViewAttached()) {
                        return@subscribe
                    }
                    mvpView.hideLoading()
                    // Errors are shown directly from the error model, without token refresh or
                    // retry.
                    if (throwable is RetrofitException) {
                        mvpView.showError(throwable.errorModel)
                    }
                })
        )
    }

    override fun fetchFeeSettings(caretakerId: Int) {
        mvpView.showLoading()
        compositeDisposable.add(
            dataManager.getFeeSettings(
                dataManager.currentOrganizationId,
                if (caretakerId == -1) null else caretakerId
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ feeSettingsModel ->
                    if (!isViewAttached()) {
                        return@subscribe
                    }
                    dataManager.taxSettings = feeSettingsModel.feeSettings!!.tax
                    // Saved only after success; the taxRate getter reads it when it starts its
                    // next fetch.
                    dataManager.caretakerId = caretakerId
                    mvpView.hideLoading()
                    mvpView.onFeeSettingsUpdated()
                    mvpView.showFeeSettings(feeSettingsModel)
                }, { throwable ->
                    if (!isViewAttached()) {
                        return@subscribe
                    }
                    mvpView.hideLoading()
                    mvpView.showToast(R.string.error_fetching_tax_settings)
                    mvpView.dismissDialog()
                    // The caretaker id and the API_FEE_SETTINGS tag let handleError's token
                    // refresh replay this same request through handleAction.
                    val bundle = Bundle()
                    bundle.putInt("CARETAKER_TUTOR_ID", caretakerId)
                    if (throwable is RetrofitException) {
                        handleError(throwable, bundle, "API_FEE_SETTINGS")
                    }
                })
        )
    }

    /**
     * Replays the call named by errorType after a token refresh. API_FEE_SETTINGS runs
     * fetchFeeSettings again, but only when a bundle is present, and Bundle.getInt returns 0 if
     * the key is missing. API_ORG_DETAILS runs fetchOrgDetails again. Any other tag, with a
     * non-null bundle and tag, goes to onExtraAction for subclasses and then shows a retry error.
     */
    override fun handleAction(bundle: Bundle?, errorType: String?) {
        if (errorType == "API_FEE_SETTINGS") {
            if (bundle != null)
                fetchFeeSettings(bundle.getInt("CARETAKER_TUTOR_ID"))
        } else if (errorType == "API_ORG_DETAILS") {
            fetchOrgDetails()
        } else {
            if (bundle != null && errorType != null) {
                onExtraAction(bundle, errorType)
                mvpView.showRetryError(
                    bundle,
                    errorType,
                    AppConstants.AppErrorType.SOMETHING_WENT_WRONG.value
                )
            }
        }
    }

    /**
     * Returns false for anyone who is not a parent. For a parent, a non-empty stored list with no
     * selection (-1) selects its first student. The result is true whenever the list has entries,
     * and an existing selection is kept as it is.
     */
    override fun ensureStudentSelected(): Boolean {
        if (!isParent())
            return false
        var exist = false
        val studentList = Gson().fromJson<java.util.ArrayList<StudentBaseModel>>(
            dataManager.studentList,
            StudentListToken().type
        )
        if (studentList != null && studentList.size > 0) {
            if (dataManager.selectedStudentId == -1) {
                dataManager.selectedStudentId = studentList[0].studentId
            }
            exist = true
        }
        return exist
    }

    /**
     * Needs stored organization details whose isInternational and isPaymentEnabled both pass the
     * ViewUtils checks; with no details it returns false.
     */
    override fun isInternationalPaymentEnabled(): Boolean {
        return getOrgDetails() != null
                && ViewUtils.isTrue(getOrgDetails()?.isInternational)
                && ViewUtils.isEnabled(getOrgDetails()?.isPaymentEnabled)
    }

    private fun containsStudent(studentId: Int): Boolean {
        val studentModel = Gson().fromJson<java.util.ArrayList<StudentBaseModel>>(
            dataManager.studentList,
            StudentListCheckToken().type
        )
        // A linear scan for the first student whose id matches.
        for (model in studentModel) {
            if (model.studentId == studentId) {
                return true
            }
        }
        return false
    }

    class MvpViewNotAttachedException :
        RuntimeException("Please call Presenter.onAttach(MvpView) before" + " requesting data to the Presenter")

    open fun saveGuestDetails(guestLoginDetails: GuestLoginDetails?) {
        if (guestLoginDetails == null)
            return
        /**
         * guestId is required here: the !! throws if it is null.
         */
        dataManager.guestId = guestLoginDetails.guestId!!
        if (guestLoginDetails.organizationDetails != null) {
            dataManager.helpVideos = guestLoginDetails.organizationDetails?.helpVideos
            dataManager.youtubeKey = guestLoginDetails.organizationDetails?.youtubeKey
        }
    }

    override fun setOfflineMode(isOfflineMode: Boolean) {
        dataManager.setOfflineModeEnabled(isOfflineMode)
    }

    override fun getPermissionArray(vararg permissions: String): Array<PermissionEnum> {
        return ErrorUtils.getPermissionEnums(*permissions)
    }

    override fun getPermissionList(vararg permissions: String): List<PermissionEnum> {
        return ErrorUtils.getPermissionEnumsList(*permissions)
    }

    /** A second retry entry for screens that have one; the base has nothing more to replay. */
    open fun retryApiCall2(bundle: Bundle?, apiTag: String?) = Unit

    /** A sub-admin (caretaker) works on other tutors' batches. */
    fun isCaretakerMode(): Boolean = ViewUtils.isEnabled(dataManager.currentUserIsAdmin)

    /** A DIY batch: the organization's DIY setting, stored as the batch type. */
    fun isDiyBatch(): Boolean = dataManager.batchType == AppConstants.TriState.YES.value

    /** Tests spread over several batches: the organization's batches setting. */
    fun isMultipleBatchEnabled(): Boolean = ViewUtils.isEnabled(dataManager.isOrganisationBatchApi)
}
