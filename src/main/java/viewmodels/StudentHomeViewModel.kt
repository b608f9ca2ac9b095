/*
 * Backs the student home with one LiveData per request, most of them filled through load. load
 * posts loading, then posts success with the answer after an optional mapping, or an error built
 * from the failure. Every call reads the access token afresh. fetchInitialData starts several jobs
 * at once: blocked packages, socket events, a fresh socket connection, roadblocks and the home
 * prompts. The prompts' answer only sets the feedback and category streams. Checkout calls build
 * JSON bodies from their arguments, while app sharing and funnel tracking bypass load.
 */
package viewmodels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import base.Resource
import base.ResourceError
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.ToolbarItem
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.appSharability.data.AppSharingData
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import data.DataManager
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import rebus.permissionutils.PermissionEnum
import rx.SchedulerProvider
import state.ViewState
import javax.inject.Inject

/**
 * The student home's calls: its tabs, prompts, sticky card, batches by code and course checkout.
 */
class StudentHomeViewModel @Inject constructor(
    val dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    application: Application,
    firebaseMessaging: FirebaseMessaging,
    compositeDisposable: CompositeDisposable,
) : BaseViewModel(dataManager, schedulerProvider, application, firebaseMessaging, compositeDisposable) {

    /**
     * Public and mutable, one stream per kind of answer, observed directly by the screen.
     */
    val bottomTabsLiveData = MutableLiveData<Resource>()
    val roadblockLiveData = MutableLiveData<Resource>()
    val chatDeeplinkLiveData = MutableLiveData<Resource>()
    val categoryLiveData = MutableLiveData<Boolean>()
    val toolbarItemsLiveData = MutableLiveData<ViewState<ArrayList<ToolbarItem>>>()
    val appSharingLiveData = MutableLiveData<ViewState<AppSharingData?>>()
    /**
     * Shared by joinBatchByCode and openBatchByCode, so the latest of the two overwrites the
     * other's result.
     */
    val batchCodeLiveData = MutableLiveData<Resource>()
    val feedbackLiveData = MutableLiveData<Resource>()
    val stickyCardLiveData = MutableLiveData<Resource>()
    val stickyCardDismissLiveData = MutableLiveData<Resource>()
    val couponLiveData = MutableLiveData<Resource>()
    val gatewaysLiveData = MutableLiveData<Resource>()
    val couponStatusLiveData = MutableLiveData<Resource>()
    val cartLiveData = MutableLiveData<Resource>()

    val userDetails: UserBaseModel get() = getUserModel()

    /** The stored org details; without them, an empty one. */
    val organizationDetails: OrganizationDetails
        /**
         * The JVM name keeps this getter from clashing with the base class's
         * getOrganizationDetails method; a missing record yields a default-constructed one.
         */
        @JvmName("getStoredOrganizationDetails") get() = getOrganizationDetails() ?: OrganizationDetails()

    /**
     * A getter rather than a stored value, so each request uses the token current at that moment.
     */
    private val token get() = dataManager.getAccessToken()

    /** Runs the call into the live data: loading, then its answer mapped, or its error with the error's message as data. */
    private fun <T : Any> load(live: MutableLiveData<Resource>, call: Observable<T>, map: (T) -> Any? = { it }) {
        // Loading is posted synchronously before the request starts, so progress shows at once.
        live.value = Resource.loading()
        getDisposables().add(
            call.subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({ live.value = Resource.success(map(it)) }, {
                    // The Throwable is turned into a RetrofitException, whose message becomes the
                    // error Resource's data.
                    val error = RetrofitException.from(it)
                    live.value = Resource.error(ResourceError(error), error.errorMessage)
                })
        )
    }

    fun fetchInitialData() {
        fetchBlockedPackages()
        subscribeSocketEvents()
        // the socket's events (the chat badge), opened as the tutor home opens it
        ValmeraApplication.getInstance().socketManager.apply {
            // Disconnected before connecting, so each call restarts the socket with the current
            // token and the org's WebSocket setting.
            disconnect()
            connect(token, organizationDetails.isWebSocketEnabled)
        }
        load(roadblockLiveData, dataManager.getRoadblocks(token))
        // The prompts bypass load: there is no loading state, and a failure is swallowed, so
        // neither stream changes.
        getDisposables().add(
            dataManager.getHomePrompts(token)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({
                    // Feedback is posted only when it is due, but category is posted every time;
                    // for example, {feedbackDue:0, categoryMissing:1} sets only category, to true.
                    if (it.get("feedbackDue")?.asInt == 1) feedbackLiveData.value = Resource.success(it)
                    categoryLiveData.value = it.get("categoryMissing")?.asInt == 1
                }, {})
        )
    }

    fun fetchBottomTabs() {
        load(bottomTabsLiveData, dataManager.getBottomTabs(token)) {
            // The reviewer flag is saved as a side effect, as -1 when the tabs carry none, and the
            // answer passes through unchanged.
            dataManager.saveReviewerStatus(it.data?.isReviewer ?: -1)
            it
        }
    }

    fun startChatWithTutor() {
        // The data field is sent as its JSON text, so a string value keeps its quotes: data "x"
        // becomes "\"x\"".
        load(chatDeeplinkLiveData, dataManager.startChatWithTutor(token)) { it.get("data").toString() }
    }

    fun fetchAppSharingData() {
        getDisposables().add(
            dataManager.getAppSharingData(token)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({
                    (getApplication() as ValmeraApplication).isAppSharingPending = false
                    // The pending flag is cleared only on success; a failure posts
                    // ViewState(false, null) and leaves the flag unchanged.
                    appSharingLiveData.value = ViewState(true, Gson().fromJson(it.get("data"), AppSharingData::class.java))
                }, { appSharingLiveData.value = ViewState(false, null) })
        )
    }

    fun fetchStickyCard() {
        load(stickyCardLiveData, dataManager.getStickyCard(token))
    }

    fun dismissStickyCard() {
        load(stickyCardDismissLiveData, dataManager.dismissStickyCard(token))
    }

    fun applyCoupon(couponCode: String?, courses: ArrayList<String>?) {
        val body = JsonObject()
        // A null coupon code is stored as a JSON null.
        body.addProperty("couponCode", couponCode)
        // A null course list becomes an empty JSON array rather than a missing field.
        body.add("courses", JsonArray().apply { courses?.forEach { add(it) } })
        load(couponLiveData, dataManager.applyCoupon(token, body))
    }

    /** The gateways for the checkout's payment, paramThree of its deeplink. */
    fun fetchPaymentGateways(deeplink: DeeplinkModel?) {
        // A null deeplink sends a null id, and the request is still made.
        load(gatewaysLiveData, dataManager.getPaymentGateways(token, deeplink?.paramThree))
    }

    fun updateCouponStatus(status: String?) {
        val body = JsonObject()
        body.addProperty("status", status)
        load(couponStatusLiveData, dataManager.updateCouponStatus(token, body))
    }

    fun createCart(
        paymentId: String?, gatewayCode: String?, courseList: List<Any>?, redemptionId: String?, amount: Long?,
        couponCode: String?, isCouponApplied: Int?, address: Any?, returnUrl: String?, customisedAmount: Any?,
        customisedPriceId: Any?, methodCode: String?, impressionId: String?
    ) {
        // By default Gson's tree writer drops entries whose value is null, so unset arguments are
        // left out of the body.
        val body = Gson().toJsonTree(
            mapOf(
                "paymentId" to paymentId, "gatewayCode" to gatewayCode, "courseList" to courseList,
                "redemptionId" to redemptionId, "amount" to amount, "couponCode" to couponCode,
                "isCouponApplied" to isCouponApplied, "address" to address, "returnUrl" to returnUrl,
                "customisedAmount" to customisedAmount, "customisedPriceId" to customisedPriceId,
                "methodCode" to methodCode, "impressionId" to impressionId
            )
        ).asJsonObject
        load(cartLiveData, dataManager.createCart(token, body))
    }

    fun checkPermissions(vararg permissions: String): Array<PermissionEnum> = getPermissionArray(*permissions)

    fun joinBatchByCode(code: String) {
        val body = JsonObject()
        body.addProperty("batchCode", code)
        // Only the status string reaches the screen; the rest of the answer is dropped.
        load(batchCodeLiveData, dataManager.joinBatch(token, body)) { it.get("status").asString }
    }

    fun openBatchByCode(code: String) {
        load(batchCodeLiveData, dataManager.getBatchByCode(token, code)) { it.get("status").asString }
    }

    /** Fire and forget: the funnel step with the action that led to it. */
    fun trackFunnelEvent(eventId: Int, entityId: Any?, entityType: Any?, extra: Any?, lastAction: String?) {
        // As with the cart, null arguments are left out of the body.
        val body = Gson().toJsonTree(
            mapOf("eventId" to eventId, "entityId" to entityId, "entityType" to entityType, "extra" to extra,
                "lastAction" to lastAction)
        ).asJsonObject
        // Subscribed on io with no observeOn and empty handlers, so both success and failure are
        // ignored.
        getDisposables().add(
            dataManager.trackFunnelEvent(token, body).subscribeOn(getSchedulerProvider().io()).subscribe({}, {})
        )
    }
}
