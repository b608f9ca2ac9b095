/*
 * Runs the launch screen: it checks that the app is not a cloned copy, then loads either
 * organisation settings (signed out) or user data (signed in), and opens the login landing screen
 * with what it got. Clone checking starts on an IO coroutine and finishes on the main thread,
 * where it picks which view model fetch to start. LiveData observers registered in
 * checkCloneSecurity react to each fetch and call the navigation helpers, and the JSON fields they
 * fill in are handed to the landing screen. In parallel, the Play install referrer is read once,
 * parsed into UTM values, saved, sent through a service, and logged to analytics.
 */
package co.valmera.app.ui.common.splash

import analytics.AnalyticsHelper
import analytics.ReferrerTracker
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.ValmeraApplication
import co.valmera.app.R
import co.valmera.app.data.model.dynamiccards.cards.FetchCardsResponseModel
import co.valmera.app.data.model.login_signup_otp.OrgDetailsResponse
import co.valmera.app.data.model.splash.OrgSettingsResponse
import co.valmera.app.data.model.tabs.BottomTabs
import co.valmera.app.data.model.tabs.BottomTabsResponse
import co.valmera.app.data.model.utm.UtmModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.Status as ResultState
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.app.ui.common.splash.updateUtm.UtmUpdateService
import co.valmera.app.utils.AppConstants.TriState
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.bumptech.glide.Glide
import com.google.gson.Gson
import config.DeviceInfo
import data.DataManager
import databinding.ActivitySplashBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import util.Crashy
import util.LocaleHelper
import util.LocalePreferences
import viewmodel.SplashViewModel
import java.net.URLDecoder
import java.util.HashMap
import java.util.Locale
import javax.inject.Inject

/**
 * Navigation happens at most once per instance because both navigation paths call finish, and
 * navigateToLoginLanding returns early once the activity is finishing.
 */
class KSplashActivity : BaseActivity() {

    private lateinit var binding: ActivitySplashBinding

    @Inject
    lateinit var dataManager: DataManager
    /**
     * Serialized responses forwarded to the landing screen; each stays null until its fetch
     * succeeds and is then sent as an empty string.
     */
    private var orgDetailsJson: String? = null
    private var userLoginJson: String? = null
    private var bottomTabsJson: String? = null
    /**
     * Set only by a successful org settings fetch; scheduleNavigation falls back to the error path
     * while it is null.
     */
    private var orgSettings: OrgSettingsResponse.OrgSettings? = null

    /**
     * Main-looper handler for the delayed login navigation; onDestroy clears it so a pending post
     * cannot start an activity after this one is gone.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Lazy, so the provider is only built on first access rather than when the field is
     * constructed.
     */
    private val viewModel: SplashViewModel by lazy {
        ViewModelProvider(this, viewModelFactory)[SplashViewModel::class.java]
    }

    /**
     * Persists the pair first and then applies it to the application context, so the saved and
     * active locale match.
     */
    private fun updateLocale(language: String, country: String) {
        LocalePreferences(this).saveLanguage(language)
        LocalePreferences(this).saveCountry(country)

        LocaleHelper.setLocale(applicationContext, language, country)
    }

    override fun onRetry(bundle: Bundle?, errorType: String?) = viewModel.handleAction(bundle, errorType)

    /** Inject dependencies */
    fun injectDependencies() {
        getActivityComponent().inject(this)
    }

    /** ---------------- LIFECYCLE ---------------- **/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        injectDependencies()

        Glide.with(this).load(R.drawable.ic_logo_full).into(binding.logoImage)

        // One specific org id gets a dark splash background; every other id keeps the layout's
        // default.
        if (getString(R.string.valmera_org_id) == "562001") {
            binding.splashLayout.background = ColorDrawable(ContextCompat.getColor(this, R.color.tint_black))
        }

        if (shouldAbortLaunch()) return

        // A relaunch carrying this action restarts the whole process instead of running the normal
        // start-up checks.
        if (intent.action == "ACTION_KILL") {
            restartApp()
        } else {
            checkCloneSecurity()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending callback and message, including a navigation posted
        // with the GIF delay.
        handler.removeCallbacksAndMessages(null)
    }

    /** ---------------- UTM VIA PLAY STORE ---------------- **/

    private fun startInstallReferrer() {
        val referrerPrefs = viewModel.getDataManager()
        // The referrer is read once per install; after the data manager marks it tracked, later
        // launches skip the connection.
        if (referrerPrefs.isInstallReferrerTracked()) return

        val referrerClient = InstallReferrerClient.newBuilder(this).build()
        referrerClient?.startConnection(InstallReferrerListener(referrerClient))
    }

    /** ---------------- SPLASH LOGIC ---------------- **/
    private fun isLogoGif(): Boolean {
        // Returns 0 when no drawable has that name, which leads to an empty MIME type and a false
        // result.
        val resId = resources.getIdentifier("ic_logo_full", "drawable", packageName)
        val mimeType = if (resId != 0) {
            // A bounds-only decode fills in outMimeType without allocating pixel memory for the
            // logo.
            BitmapFactory.Options().apply { inJustDecodeBounds = true }
                .also { BitmapFactory.decodeResource(resources, resId, it) }
                .outMimeType
        } else ""
        return mimeType?.contains("image/gif") == true
    }

    /**
     * Only the first tab whose screen is SCREEN_HOME is used. If that tab has no query, nothing is
     * fetched here and navigation waits on another callback. A list with no home tab goes straight
     * to the landing screen.
     */
    private fun openHomeTab(screens: ArrayList<BottomTabs>) {
        var homeTabFound = false
        for (element in screens) {
            if (element.getScreen() == "SCREEN_HOME") {
                homeTabFound = true
                element.getQuery()?.let { viewModel.fetchHomeCards(it) }
                break
            }
        }
        if (!homeTabFound) navigateToLoginLanding()
    }

    private fun startUtmService() {
        try {
            val intent = Intent(applicationContext, UtmUpdateService::class.java).apply {
                action = UtmUpdateService.ACTION_POST_UTM
            }
            // From API 26 (O) on, starting a service from the background requires
            // startForegroundService, so the call depends on the running SDK.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent)
            } else {
                startService(intent)
            }
        } catch (e: Exception) {
            // A refused service start is logged, not thrown, so it cannot stop the splash flow.
            Crashy.w(e)
        }
    }

    /** ---------------- OBSERVERS ---------------- **/
    private fun observeViewModel() {
        // The signed-out path: a successful load stores the settings and schedules navigation, and
        // a failure shows the retry dialog or, when signed in, the landing screen.
        viewModel.getOrgSettingsLiveData().observe(this) { result ->
            when (result.status) {
                ResultState.SUCCESS -> {
                    orgSettings = result.data as OrgSettingsResponse.OrgSettings?
                    scheduleNavigation()
                }

                ResultState.ERROR -> showNetworkError()

                else -> {}
            }
        }

        // On the signed-in path, a failed user, org-details or tabs fetch moves on. The first two
        // do this through scheduleNavigation, and tabs do it by going straight to the landing
        // screen.
        viewModel.getUserLoginDetailsLiveData().observe(this) { result ->
            when (result.status) {
                ResultState.SUCCESS -> {
                    userLoginJson = result.data.toString()
                    println("userLoginDetailsResponse: $userLoginJson")
                }

                ResultState.ERROR -> scheduleNavigation()

                else -> {}
            }
        }

        viewModel.getOrgDetailsLiveData().observe(this) { result ->
            when (result.status) {
                ResultState.SUCCESS -> {
                    result.data?.let {
                        orgDetailsJson = Gson().toJson(it, OrgDetailsResponse::class.java)
                        println("orgDetailsResponse: $orgDetailsJson")
                    }
                }

                ResultState.ERROR -> scheduleNavigation()

                else -> {}
            }
        }

        viewModel.getBottomTabsLiveData().observe(this) { result ->
            when (result.status) {
                ResultState.SUCCESS -> {
                    bottomTabsJson = Gson().toJson(result.data, BottomTabsResponse::class.java)
                    // Tabs come back nested inside the response data, and a null anywhere in that
                    // chain skips openHomeTab.
                    result.data?.getData()?.getTabs()?.let { openHomeTab(it) }
                }

                ResultState.ERROR -> navigateToLoginLanding()

                else -> {}
            }
        }

        // Cards and the data-loaded flag each set their own mark and then check the other's.
        // Whichever arrives second triggers navigation, so the landing screen opens only once both
        // are done.
        viewModel.getCardsLiveData().observe(this) { result ->
            when (result.status) {
                ResultState.SUCCESS -> {
                    dataManager.saveFetchCardsResponse(result.data as FetchCardsResponseModel?)
                    viewModel.setCardsLoaded(true)
                    if (viewModel.isDataLoaded()) navigateToLoginLanding()
                }

                ResultState.ERROR -> navigateToLoginLanding()

                else -> {}
            }
        }

        // A false or null emission is ignored, so only a true value counts toward the pair.
        viewModel.getDataLoadedLiveData().observe(this) { flag ->
            if (flag == true) {
                viewModel.setDataLoaded(true)
                if (viewModel.isCardsLoaded()) navigateToLoginLanding()
            }
        }
    }

    /** ---------------- NAVIGATION ---------------- **/
    private fun showNetworkError() {
        // A signed-in user still gets to the landing screen without settings, but a signed-out
        // user must retry or exit.
        if (viewModel.isLoggedIn()) {
            navigateToLoginLanding()
        } else {
            AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(R.string.network_connection_failed)
                .setPositiveButton(R.string.retry) { dialog, _ ->
                    dialog.dismiss()
                    // Retry repeats the same org settings request the clone check started, and its
                    // result comes back through the same observer.
                    viewModel.fetchOrgSettings(
                        this,
                        DeviceInfo.orgId.toInt(),
                        DeviceInfo.orgCode
                    )
                }
                .setNegativeButton(R.string.exit) { dialog, _ ->
                    dialog.dismiss()
                    // Exit only closes this screen and leaves no other activity running from the
                    // splash.
                    finish()
                }
                .create()
                .show()
        }
    }

    private fun scheduleNavigation() {
        // The 3000 ms wait only applies when the logo is a GIF and the user is signed out;
        // otherwise the post runs with no delay.
        val gifDelay = if (isLogoGif() && !viewModel.isLoggedIn()) 3000L else 0L

        // Missing preferences default to "en" and "IN", and case is normalised, so stored "HI" and
        // "in" become "hi" and "IN".
        val language = dataManager.getSelectedLanguage()?.lowercase(Locale.ROOT) ?: "en"
        val country = dataManager.getSelectedCountry()?.uppercase(Locale.ROOT) ?: "IN"

        updateLocale(language, country)

        val org = orgSettings
        if (org != null) {
            handler.postDelayed({ navigateToLogin(org) }, gifDelay)
        } else {
            showNetworkError()
        }
    }

    /**
     * Does nothing when the user is signed in, because that path leaves through
     * navigateToLoginLanding instead.
     */
    private fun navigateToLogin(org: OrgSettingsResponse.OrgSettings) {
        if (!viewModel.isLoggedIn()) {
            // An empty device country from the settings falls back to the country the view model
            // detects for this device.
            val country = if (TextUtils.isEmpty(org.getDeviceCountry()))
                viewModel.detectDeviceCountry(this)
            else org.getDeviceCountry()

            // Any login type other than 1 is passed as 0. The last three arguments are null
            // because this path carries no cached responses.
            LoginLandingActivity.start(
                this,
                if (org.getLoginType() == 1) 1 else 0,
                org.getToShowAlternateOption(),
                org.isRetryViaCallEnabled(),
                org.isMobileVerificationRequired(),
                org.isParentLoginAvailable(),
                country,
                org.isManualOTP(),
                org.getGuestLoginEnabled(),
                org.isSingleImageEnabled(),
                null,
                null,
                null
            )
            finish()
        }
    }

    private fun navigateToLoginLanding() {
        // Each failed fetch of a logged-in start lands here; only the first one leaves.
        if (isFinishing) return
        // Fixed TriState flags stand in for org settings, which this path may not have loaded, and
        // the three cached JSON strings go along with them.
        LoginLandingActivity.start(
            this,
            0,
            TriState.NO.value,
            TriState.NO.value,
            TriState.NO.value,
            TriState.YES.value,
            viewModel.detectDeviceCountry(this),
            TriState.YES.value,
            TriState.NO.value,
            TriState.NO.value,
            userLoginJson ?: "",
            orgDetailsJson ?: "",
            bottomTabsJson ?: ""
        )
        finish()
    }

    /** ---------------- CLONE CHECK & COROUTINES ---------------- **/
    private fun checkCloneSecurity() {
        // The process lookup runs on an IO coroutine, and the check moves back to Main because it
        // touches the activity and the view model.
        CoroutineScope(Dispatchers.IO).launch {
            val processName = getProcessName(this@KSplashActivity, Process.myPid())
            val cloneCoroutine = CloneRestrictionCoroutine(
                "com.example.tutorapp",
                processName,
                activity = this@KSplashActivity
            )
            CoroutineScope(Dispatchers.Main).launch { cloneCoroutine.run() }
        }
        // Observers are registered right away, before the clone check ends, so no fetch result it
        // later starts can arrive without one. LiveData ties them to this activity's lifecycle.
        observeViewModel()
        startInstallReferrer()
    }

    /** Restart app */
    private fun restartApp() {
        showMessage(getString(R.string.attempting_restart))
        val intent = packageManager.getLaunchIntentForPackage(packageName)
        // makeRestartActivityTask builds an intent that clears the task and starts the launcher
        // activity as its new root.
        val mainIntent = Intent.makeRestartActivityTask(intent?.component)
        startActivity(mainIntent)
        // The new activity is requested first and then the current process is killed, so the
        // relaunch starts in a fresh process.
        Runtime.getRuntime().exit(0)
    }

    /** ---------------- INNER CLASSES ---------------- **/
    private inner class InstallReferrerListener(
        private val referrerClient: InstallReferrerClient?
    ) : InstallReferrerStateListener {

        /**
         * Any non-OK code only ends the connection, so nothing is parsed or logged for it.
         */
        override fun onInstallReferrerSetupFinished(responseCode: Int) {
            when (responseCode) {
                InstallReferrerClient.InstallReferrerResponse.OK -> {
                    try {
                        val referrerDetails = referrerClient?.installReferrer
                        val referrerUrl =
                            URLDecoder.decode(referrerDetails?.installReferrer, "UTF-8")
                        val clickTime = referrerDetails?.referrerClickTimestampSeconds
                        val installTime = referrerDetails?.installBeginTimestampSeconds

                        if (!TextUtils.isEmpty(referrerUrl)) {
                            val keyMap = HashMap<String, Any?>()
                            // For example, "utm_source=play&utm_medium=cpc" becomes
                            // {utm_source=play, utm_medium=cpc}. A pair with no '=' is dropped,
                            // and "a=b=c" keeps only "b".
                            val keyArray =
                                referrerUrl.split("&".toRegex()).toTypedArray()

                            for (keyValue in keyArray) {
                                val keyValArray = keyValue.split("=".toRegex())
                                    .toTypedArray()
                                if (keyValArray.size >= 2) keyMap[keyValArray[0]] = keyValArray[1]
                            }

                            // Keys absent from the referrer give null here, and toString on null
                            // yields the text "null" in the model below.
                            val utmSource = keyMap["utm_source"]
                            val utmMedium = keyMap["utm_medium"]
                            val utmTerm = keyMap["utm_term"]
                            val utmContent = keyMap["utm_content"]
                            val utmCampaign = keyMap["utm_campaign"]
                            val anId = keyMap["anid"]

                            // Install timing, org identity and the current user are added to the
                            // parsed UTM pairs before the whole map goes to the tracker.
                            keyMap["referrerClickTime"] = clickTime.toString()
                            keyMap["appInstallTime"] = installTime.toString()
                            keyMap["orgCode"] = DeviceInfo.orgCode
                            keyMap["orgId"] = DeviceInfo.orgId
                            keyMap["userType"] = viewModel.getCurrentUser().getType().toString()
                            keyMap["userId"] = viewModel.getCurrentUser().getId().toString()

                            println("keyMap $keyMap")
                            val utmModel = UtmModel(
                                utmSource.toString(),
                                utmMedium.toString(),
                                utmCampaign.toString(),
                                utmTerm.toString(),
                                utmContent.toString(),
                                anId.toString()
                            )
                            // The UTM values are saved before the service starts, so the service
                            // finds them when it posts.
                            viewModel.saveUtmDetails(utmModel, referrerUrl)
                            startUtmService()
                            ReferrerTracker.trackReferrer(
                                utmSource.toString(),
                                keyMap,
                                this@KSplashActivity
                            )

                            // The install event carries device and platform details but no
                            // referrer values.
                            val eventProperties = HashMap<String, Any>()
                            eventProperties["org_id"] = DeviceInfo.orgId.toInt()
                            eventProperties["device_id"] = DeviceInfo.deviceId
                            eventProperties["platform"] = "Mobile-Android"
                            eventProperties["app_version"] = "1.4.79.8"
                            eventProperties["version"] = Build.VERSION.SDK_INT
                            AnalyticsHelper.logEvent(
                                "app_installed",
                                eventProperties,
                                this@KSplashActivity
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        // The connection is always ended and user details are always set, even
                        // when parsing throws. Only an OK response code reaches this block. Other
                        // codes only end the connection.
                        referrerClient?.endConnection()
                        AnalyticsHelper.setUserDetails(
                            viewModel.getDataManager().getUserName(),
                            viewModel.getDataManager().getUserId(),
                            viewModel.getDataManager().getUserType(),
                            applicationContext
                        )
                    }
                }
                else -> referrerClient?.endConnection()
            }
        }

        override fun onInstallReferrerServiceDisconnected() {
        }
    }

    /**
     * Validates the running process and then starts the first fetch. It holds the activity
     * explicitly and also reads the view model of its outer instance.
     */
    private inner class CloneRestrictionCoroutine(
        private val clientId: String,
        private val processName: String,
        private val activity: KSplashActivity
    ) {
        fun run() {
            // Both the application id and the current process name must equal the expected id, and
            // a mismatch in either closes the screen before any fetch starts.
            if (clientId != DeviceInfo.applicationId || clientId != processName) {
                activity.showToast(R.string.cloning_is_restricted)
                activity.finish()
                return
            }

            // Signed-out users load org settings, which drive scheduleNavigation. Signed-in users
            // load user data, whose callbacks lead to the landing screen.
            if (!viewModel.isLoggedIn()) {
                viewModel.fetchOrgSettings(
                    activity,
                    DeviceInfo.orgId.toInt(),
                    DeviceInfo.orgCode
                )
            } else {
                viewModel.fetchUserData()
                // The same language and country defaults as scheduleNavigation apply here, because
                // this path never calls it.
                val language = activity.dataManager.getSelectedLanguage()?.lowercase(Locale.ROOT) ?: "en"
                val country = activity.dataManager.getSelectedCountry()?.uppercase(Locale.ROOT) ?: "IN"
                activity.updateLocale(language, country)
            }
        }
    }

    /** ---------------- GETTERS ---------------- **/
    private fun getProcessName(context: Context, pid: Int): String {
        // Scans the running app processes for the given pid. It returns an empty string when none
        // matches, and the clone check then fails.
        val activityManager = context.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (process in activityManager.getRunningAppProcesses()) {
            if (process.pid == pid) return process.processName
        }
        return ""
    }

    companion object
}
