/*
 * Drives the splash screen under Robolectric against the Backend rule's fake server and checks
 * where each launch leads. launch polls the main looper while background work completes, until the
 * splash starts another screen, finishes or shows a dialog. Tests change server state, such as
 * login or org availability, before or during a launch. They then read the data manager, shared
 * preferences, toasts, dialogs and started intents or services. The referrer helpers stand in for
 * the Play Store referrer service and run the UTM intent service by hand, since Robolectric
 * records started services without running them.
 */
package co.valmera.app.ui.common.splash

import android.app.ActivityManager
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.os.Bundle
import android.os.Looper
import android.os.Process
import co.valmera.app.Backend
import co.valmera.app.R
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.app.ui.common.splash.updateUtm.UtmUpdateService
import co.valmera.app.ui.student.home.StudentHomeActivity
import co.valmera.app.utils.AppConstants
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class KSplashActivityTest {
    @get:Rule
    val backend = Backend()
    /**
     * Getters, so the rule's app and data manager are read after the rule has set them up.
     */
    private val app get() = backend.app
    private val dataManager get() = backend.dataManager

    /** Starts the splash as the launcher does and runs it until it opens the next screen or stops. */
    private fun launch(intent: Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)): KSplashActivity {
        val splash = Robolectric.buildActivity(KSplashActivity::class.java, intent).setup().get()
        // At most 100 rounds with a 20 ms sleep, about two seconds, before the splash is returned
        // as it is. Each round first drains the main looper, so results posted from background
        // threads are handled.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            // peekNextStartedActivity leaves the intent in place, so the test can still take it
            // with nextStartedActivity.
            if (shadowOf(splash).peekNextStartedActivity() != null || splash.isFinishing || ShadowDialog.getLatestDialog() != null) break
            Thread.sleep(20)
        }
        return splash
    }

    @Test
    fun signedOutLaunchOpensLoginLandingWithTheOrgFlagsAndTheSavedLocale() {
        val next = shadowOf(launch()).nextStartedActivity
        assertEquals(LoginLandingActivity::class.java.name, next.component!!.className)
        // With no user, the landing's extras come from the org settings the splash fetched: login
        // type, parent login and country. The language saved is en.
        assertEquals(1, next.getIntExtra("loginType", -1))
        assertEquals(1, next.getIntExtra("parentLoginAvailable", -1))
        assertEquals("IN", next.getStringExtra("country"))
        assertEquals("en", dataManager.selectedLanguage)
    }

    @Test
    fun cloneCheckStopsALaunchInAnotherProcess() {
        // A running process with this pid but another name makes the splash finish with the
        // cloning toast and start nothing.
        val other = ActivityManager.RunningAppProcessInfo("com.example.clone", Process.myPid(), null)
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setProcesses(listOf(other))
        val splash = launch()
        assertTrue(splash.isFinishing)
        assertEquals(app.getString(R.string.cloning_is_restricted), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun signedInLaunchSavesUserOrgTabsAndCardsAndSendsAStudentHome() {
        // With a session and logged-in mode, the splash saves the user, org and home cards and
        // passes user and org to the landing as JSON extras. The landing, built by hand below,
        // forwards to the student home with the home tabs response.
        backend.logIn(2)
        dataManager.setLoginMode(AppConstants.LoginMode.MODE_LOGGED_IN)
        val landing = shadowOf(launch()).nextStartedActivity
        assertEquals(LoginLandingActivity::class.java.name, landing.component!!.className)
        assertTrue(landing.getStringExtra(LoginLandingActivity.PARAM_USER_LOGIN_JSON)!!.contains("Ravi Student"))
        assertTrue(landing.getStringExtra(LoginLandingActivity.PARAM_ORG_DETAILS_JSON)!!.contains("Valmera Academy"))
        assertEquals("Ravi Student", dataManager.userName)
        assertTrue(dataManager.orgDetailsJson!!.contains("Valmera Academy"))
        // Cards are stored as raw JSON under PREF_KEY_HOME_CARDS in the valmera_pref file; mode 0
        // is MODE_PRIVATE.
        assertEquals("{\"cards\":[{\"title\":\"Continue learning\"}]}", app.getSharedPreferences("valmera_pref", 0).getString("PREF_KEY_HOME_CARDS", null))

        val login = Robolectric.buildActivity(LoginLandingActivity::class.java, landing).setup().get()
        val home = shadowOf(login).nextStartedActivity
        assertEquals(StudentHomeActivity::class.java.name, home.component!!.className)
        assertTrue(home.getStringExtra("PARAM_IS_HOME_TABS_RESPONSE")!!.contains("SCREEN_HOME"))
    }

    @Test
    fun anExpiredTokenAtStartIsRefreshedAndTheSplashsCallsReplayed() {
        backend.logIn(2, -1)
        dataManager.setLoginMode(AppConstants.LoginMode.MODE_LOGGED_IN)
        // After the token is refreshed, the replayed calls still give the landing the full user
        // and org JSON.
        val splash = launch()
        val landing = shadowOf(splash).nextStartedActivity
        assertTrue(landing.getStringExtra(LoginLandingActivity.PARAM_USER_LOGIN_JSON)!!.contains("Ravi Student"))
        assertTrue(landing.getStringExtra(LoginLandingActivity.PARAM_ORG_DETAILS_JSON)!!.contains("Valmera Academy"))
        // the failed first call opened nothing
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun retryInTheErrorDialogReplaysTheFailedCallThroughTheViewModel() {
        backend.logIn(2)
        dataManager.setLoginMode(AppConstants.LoginMode.MODE_LOGGED_IN)
        // The org is made unavailable for the launch, so launch stops at the error dialog. It is
        // made available again before Retry, so the replayed call succeeds.
        backend.server.state.org().addProperty("availability", "down")
        val splash = launch()
        backend.server.state.org().addProperty("availability", "up")
        (ShadowDialog.getShownDialogs()[0] as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Ravi Student", dataManager.userName)
        // the failed start left for the landing once, and the replay opens it no second time
        assertEquals(LoginLandingActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun failedOrgSettingsShowRetryExitAndRetryFetchesAgain() {
        backend.server.state.org().addProperty("availability", "down")
        val splash = launch()
        // This dialog is the AndroidX AlertDialog, while the test above casts to the platform
        // class. The message is read from the dialog's android.R.id.message view.
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals(app.getString(R.string.network_connection_failed), shadowOf(dialog).let {
            dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString()
        })
        backend.server.state.org().addProperty("availability", "up")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(LoginLandingActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun killActionRestartsTheTask() {
        // The security manager turns System.exit into this exception, so the JVM keeps running.
        // runCatching swallows the exception, the finally block removes the manager for later
        // tests, and checkPermission allows everything else.
        val exits = SecurityException("exit")
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: java.security.Permission?) {}
            override fun checkExit(status: Int) = throw exits
        })
        try {
            runCatching { Robolectric.buildActivity(KSplashActivity::class.java, Intent("ACTION_KILL")).setup() }
        } finally {
            System.setSecurityManager(null)
        }
        val restart = shadowOf(app).nextStartedActivity
        assertEquals(KSplashActivity::class.java.name, restart.component!!.className)
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    /** Play's referrer service, as a device with the Play Store has it. */
    private fun installPlayStore(referrer: String) {
        // Installs a Play Store package and makes the referrer bind intent resolve to its service.
        // A binder stub is registered for that component, so binding succeeds and returns the
        // given referrer with fixed timestamps of 100 and 200 seconds.
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply { packageName = "com.android.vending"; versionCode = 80837300 })
        val component = ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService")
        pm.addResolveInfoForIntent(Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(component),
            ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = component.packageName; name = component.className } })
        shadowOf(app).setComponentNameAndServiceForBindService(component, object : IGetInstallReferrerService.Stub() {
            override fun c(request: Bundle) = Bundle().apply {
                putString("install_referrer", referrer)
                putLong("referrer_click_timestamp_seconds", 100L)
                putLong("install_begin_timestamp_seconds", 200L)
            }
        })
    }

    /** Runs the UTM service for the intent the app started it with, as Android would. */
    private fun runUtmService(): Intent? {
        // generateSequence takes started services until none remain, skipping any that are not the
        // UTM service. It returns null when that service was never started.
        val started = generateSequence { shadowOf(app).nextStartedService }
            .firstOrNull { it.component?.className == UtmUpdateService::class.java.name } ?: return null
        // create runs onCreate, which must have posted the foreground notification checked below.
        // handleIntent then runs the intent's work on this thread.
        val service = Robolectric.buildIntentService(UtmUpdateService::class.java, started).create()
        // Android refuses a foreground notification without a small icon
        assertNotNull(shadowOf(service.get()).lastForegroundNotification.smallIcon)
        service.handleIntent()
        return started
    }

    @Test
    fun installReferrerIsReadOncePostedAndNotReadAgain() {
        installPlayStore("utm_source=newsletter&utm_medium=email&utm_campaign=spring")
        // The first launch reads the referrer and saves the parsed UTM fields as JSON. It also
        // starts the service with ACTION_POST_UTM, and running the service posts the fields to the
        // server's utm list.
        launch()
        val utm = dataManager.utmDetails!!
        assertTrue(utm.contains("\"utmSource\":\"newsletter\"") && utm.contains("\"utmCampaign\":\"spring\""))
        assertEquals(UtmUpdateService.ACTION_POST_UTM, runUtmService()!!.action)
        val posted = backend.server.state.list("utm")
        assertEquals("email", posted[0].asJsonObject.get("utmMedium").asString)

        // A second launch starts no UTM service, and the server still has a single posted entry.
        launch()
        assertNull(runUtmService())
        assertEquals(1, posted.size())
    }

    @Test
    fun installReferrerBroadcastIsSavedAndPosted() {
        // The broadcast path: the receiver starts the service with ACTION_SAVE_UTM, which posts
        // the raw referrer as referrerUrl and also stores UTM details locally.
        UtmReceiver().onReceive(app, Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=partner"))
        assertEquals(UtmUpdateService.ACTION_SAVE_UTM, runUtmService()!!.action)
        val posted = backend.server.state.list("utm")
        assertEquals("utm_source=partner", posted[0].asJsonObject.get("referrerUrl").asString)
        assertFalse(dataManager.utmDetails.isNullOrEmpty())
    }
}
