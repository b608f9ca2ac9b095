/*
 * Runs the splash's network calls through one fetch helper, which subscribes on io, delivers on
 * the UI thread and keeps the subscription in the base disposables. Before sign-in the screen asks
 * for org settings. After sign-in, fetchUserData chains user details, then org details, then
 * bottom tabs; each step starts the next on success or on a failure other than token expiry. An
 * expired token stops the chain, and handleAction restarts it at the failed step. Each result is
 * wrapped in Result, and home cards are fetched on their own.
 */
package viewmodel

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.telephony.TelephonyManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.valmera.app.data.model.dynamiccards.cards.FetchCardsResponseModel
import co.valmera.app.data.model.login_signup_otp.OrgDetailsResponse
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails
import co.valmera.app.data.model.splash.OrgSettingsResponse
import co.valmera.app.data.model.tabs.BottomTabsResponse
import co.valmera.app.data.model.utm.UtmModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.base.Status
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.JsonObject
import config.DeviceInfo
import data.DataManager
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import rx.SchedulerProvider
import java.util.Locale
import javax.inject.Inject

/**
 * The splash's data: the org's login settings before sign-in; after it, the user, the org and
 * the home tabs and cards, saved as they arrive.
 */
class SplashViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val schedulerProvider: SchedulerProvider,
    application: Application,
    firebaseMessaging: FirebaseMessaging,
    compositeDisposable: CompositeDisposable
) : BaseViewModel(dataManager, schedulerProvider, application, firebaseMessaging, compositeDisposable) {

    /**
     * A status with an optional payload; error results here carry no data.
     */
    class Result<T>(val status: Status, val data: T? = null)

    private val orgSettings = MutableLiveData<Result<OrgSettingsResponse.OrgSettings>>()
    private val userLoginDetails = MutableLiveData<Result<JsonObject>>()
    private val orgDetails = MutableLiveData<Result<OrgDetailsResponse>>()
    private val bottomTabs = MutableLiveData<Result<BottomTabsResponse>>()
    private val cards = MutableLiveData<Result<FetchCardsResponseModel>>()
    private val dataLoadedLiveData = MutableLiveData<Boolean>()
    /**
     * Plain flags that the screen sets and reads; no fetch in this class changes them.
     */
    private var cardsLoaded = false
    private var dataLoaded = false

    fun getDataManager() = dataManager
    fun getOrgSettingsLiveData(): LiveData<Result<OrgSettingsResponse.OrgSettings>> = orgSettings
    fun getUserLoginDetailsLiveData(): LiveData<Result<JsonObject>> = userLoginDetails
    fun getOrgDetailsLiveData(): LiveData<Result<OrgDetailsResponse>> = orgDetails
    fun getBottomTabsLiveData(): LiveData<Result<BottomTabsResponse>> = bottomTabs
    fun getCardsLiveData(): LiveData<Result<FetchCardsResponseModel>> = cards
    fun getDataLoadedLiveData(): LiveData<Boolean> = dataLoadedLiveData
    fun setCardsLoaded(loaded: Boolean) { cardsLoaded = loaded }
    fun isCardsLoaded() = cardsLoaded
    fun setDataLoaded(loaded: Boolean) { dataLoaded = loaded }
    fun isDataLoaded() = dataLoaded
    fun isLoggedIn() = dataManager.isLoggedIn
    fun getCurrentUser() = getUserModel()

    private fun <T> fetch(call: Observable<T>, onSuccess: (T) -> Unit, onError: (Throwable) -> Unit) {
        getDisposables().add(
            call.subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(onSuccess, onError)
        )
    }

    /**
     * The settings are saved before the LiveData update, so an observer can already read them from
     * storage.
     */
    fun fetchOrgSettings(context: Context, orgId: Int, orgCode: String) {
        fetch(dataManager.getOrgSettings(orgId, orgCode),
            { dataManager.saveOrgSettings(it); orgSettings.value = Result(Status.SUCCESS, it.data) },
            { orgSettings.value = Result(Status.ERROR) })
    }

    /** The user, then the org (both saved; then the data counts as loaded), then the tabs. */
    fun fetchUserData() {
        fetch(dataManager.getUserDetails(dataManager.accessToken), {
            // Only the data object is parsed and saved; the screen receives that same object as
            // raw JSON.
            val details = it.getAsJsonObject("data")
            saveUserDetails(Gson().fromJson(details, UserLoginDetails::class.java))
            userLoginDetails.value = Result(Status.SUCCESS, details)
            fetchOrgDetailsAndTabs()
        }, {
            // handleApiError runs for every failure, including the expired-token case that returns
            // just below.
            handleApiError(it as? RetrofitException, null, "API_USER_DETAILS")
            // An expired token is refreshed and the call replayed through handleAction.
            if ((it as? RetrofitException)?.isTokenExpired() == true) return@fetch
            // Any other failure still moves on to the org details, so one failed step does not
            // block the rest.
            userLoginDetails.value = Result(Status.ERROR)
            fetchOrgDetailsAndTabs()
        })
    }

    private fun fetchOrgDetailsAndTabs() {
        fetch(dataManager.getOrgDetails(dataManager.accessToken), {
            saveOrgDetails(it.orgDetailsData?.organizationDetails)
            orgDetails.value = Result(Status.SUCCESS, it)
            // Set only when the org details arrive; a failed org call never sets it, though the
            // tabs are still fetched.
            dataLoadedLiveData.value = true
            fetchBottomTabs()
        }, {
            handleApiError(it as? RetrofitException, null, "API_ORG_DETAILS")
            if ((it as? RetrofitException)?.isTokenExpired() == true) return@fetch
            orgDetails.value = Result(Status.ERROR)
            fetchBottomTabs()
        })
    }

    /** A call replayed after a token refresh or a Retry: the splash's own by their tags. */
    override fun handleAction(bundle: Bundle?, tag: String?) = when (tag) {
        "API_USER_DETAILS" -> fetchUserData()
        "API_ORG_DETAILS" -> fetchOrgDetailsAndTabs()
        else -> super.handleAction(bundle, tag)
    }

    private fun fetchBottomTabs() {
        // The last link of the chain; its failure only posts ERROR and has no tag to replay it.
        fetch(dataManager.getBottomTabs(dataManager.accessToken),
            { bottomTabs.value = Result(Status.SUCCESS, it) },
            { bottomTabs.value = Result(Status.ERROR) })
    }

    /**
     * Independent of the chain; the query is passed through unchanged.
     */
    fun fetchHomeCards(query: String) {
        fetch(dataManager.fetchHomeCards(dataManager.accessToken, query),
            { cards.value = Result(Status.SUCCESS, it) },
            { cards.value = Result(Status.ERROR) })
    }

    /** The SIM's or network's country, else the device locale's. */
    fun detectDeviceCountry(context: Context): String {
        // A null telephony service skips both ISO lookups, and the locale's country is used.
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        val country = telephony?.simCountryIso?.takeIf { it.isNotEmpty() }
            ?: telephony?.networkCountryIso?.takeIf { it.isNotEmpty() }
            ?: Locale.getDefault().country
        // Telephony ISO codes may be lowercase, so "gb" becomes "GB"; an empty locale country
        // stays empty.
        return country.uppercase(Locale.ROOT)
    }

    fun saveUtmDetails(utm: UtmModel, referrerUrl: String) {
        // Copies the UTM model's fields into JSON, then adds the referrer and org identity under
        // the same keys that UtmUpdatePresenter uses.
        val json = Gson().toJsonTree(utm).asJsonObject
        json.addProperty("referrerUrl", referrerUrl)
        json.addProperty("orgCode", DeviceInfo.orgCode)
        json.addProperty("orgId", DeviceInfo.orgId)
        // The record is only stored; nothing in this class posts it.
        dataManager.saveUtmDetails(json.toString())
    }
}
