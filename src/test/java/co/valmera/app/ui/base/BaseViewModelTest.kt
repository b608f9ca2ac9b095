/*
 * Tests the shared BaseViewModel behaviour through SplashViewModel: logout with a pending sync,
 * the gateway and update-mode dialogs, token refresh and replay, login details by role, push
 * topics, fee settings and role checks. Each test launches the splash with openSplash, which
 * returns once the splash has moved on, and takes the splash's own view model. It then calls that
 * view model directly against BackendServer and reads the stored state, toasts, dialogs and
 * started activities.
 */
package co.valmera.app.ui.base

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.Backend
import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.AppDataManager
import co.valmera.app.data.model.login_signup_otp.ParentLoginDetails
import co.valmera.app.data.model.login_signup_otp.TutorLoginDetails
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.app.ui.common.splash.KSplashActivity
import co.valmera.app.ui.tutor.home.HomeActivity
import co.valmera.app.ui.tutor.home.HomePresenter
import co.valmera.app.utils.AppConstants
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import viewmodel.SplashViewModel

/** The base view model's jobs, through the splash's view model on the splash screen. */
@RunWith(RobolectricTestRunner::class)
class BaseViewModelTest {
    @get:Rule
    val backend = Backend()
    private val dataManager get() = backend.dataManager
    private lateinit var splash: KSplashActivity
    private lateinit var vm: SplashViewModel

    @Before
    fun resetRetries() {
        // retryCount is static, and the gateway test counts its dialogs from zero.
        ValmeraApplication.retryCount = 0
    }

    /** The splash as the launcher starts it, left once it has gone on to its next screen. */
    private fun openSplash() {
        splash = Robolectric.buildActivity(KSplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        // Up to 100 rounds of 20 ms; the view model is fetched either way, even if no next screen
        // started.
        for (i in 0 until 100) {
            idle()
            if (shadowOf(splash).nextStartedActivity != null) break
            Thread.sleep(20)
        }
        // ViewModelProvider returns the instance already stored for the splash, so vm is the one
        // the screen itself uses.
        vm = ViewModelProvider(splash, splash.viewModelFactory)[SplashViewModel::class.java]
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Reads the platform message view of the most recently shown dialog.
     */
    private fun dialogMessage() = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()

    @Test
    fun logoutSyncsAStudentsPendingDataThenClearsTheSessionKeepsTheDeviceAndGoesToLogin() {
        backend.logIn(2)
        dataManager.setLoginMode(AppConstants.LoginMode.MODE_LOGGED_IN)
        // The device token given here is the one that must survive the logout.
        dataManager.initDMObjects("Ravi Student", "android", "device-token-1")
        dataManager.lastSyncTime = 5
        // The pending work is written straight into preferences as a JSON list, and its lessonId
        // is what the server must later hold as synced.
        backend.app.getSharedPreferences(AppDataManager.PREF_NAME, 0).edit()
            .putString(AppDataManager.KEY_PENDING_SYNC, "[{\"lessonId\":7,\"watched\":120}]").commit()
        openSplash()

        // refreshAuthState(true) here sends the pending entry, clears the session and opens login;
        // idle runs what it posted.
        vm.refreshAuthState(true)
        idle()
        assertEquals(7, backend.server.state.list("synced")[0].asJsonObject.get("lessonId").asInt)
        assertNull(dataManager.accessToken)
        assertFalse(dataManager.isLoggedIn)
        assertEquals("device-token-1", dataManager.deviceToken)
        assertEquals(splash.getString(R.string.you_have_been_logged_out), ShadowToast.getTextOfLatestToast())
        val login = shadowOf(splash).nextStartedActivity
        assertEquals(LoginLandingActivity::class.java.name, login.component!!.className)
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun aFailedSyncOfADeadSessionStillLogsOut() {
        // With the token already expired the sync fails, yet the session is still cleared and
        // login opened.
        backend.logIn(2, -1)
        dataManager.lastSyncTime = 5
        backend.app.getSharedPreferences(AppDataManager.PREF_NAME, 0).edit()
            .putString(AppDataManager.KEY_PENDING_SYNC, "[{\"lessonId\":7}]").commit()
        openSplash()

        vm.refreshAuthState(true)
        idle()
        assertNull(dataManager.accessToken)
        assertEquals(LoginLandingActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun gatewayErrorsShowTheRetryDialogThreeTimesThenInterruptionAndUpdatingShowsUpdateMode() {
        backend.logIn(1)
        openSplash()
        backend.server.state.org().addProperty("availability", "down")
        // Each of the first three gateway failures shows the retry dialog and the fourth switches
        // to the interruption message, which is why retryCount starts at zero.
        repeat(3) {
            vm.fetchOrgDetails()
            idle()
            assertEquals(splash.getString(R.string.some_error), dialogMessage())
        }
        vm.fetchOrgDetails()
        idle()
        assertEquals(splash.getString(R.string.interruption_error), dialogMessage())

        // Update mode shows its own message even after the retries are used up.
        backend.server.state.org().addProperty("availability", "updating")
        vm.fetchOrgDetails()
        idle()
        assertEquals(splash.getString(R.string.update_mode_error), dialogMessage())
    }

    @Test
    fun anExpiredTokenIsRefreshedAndTheOrgDetailsCallReplayedAndStored() {
        backend.logIn(1, -1)
        val expired = dataManager.accessToken
        openSplash()
        // Clearing the stored org details means the last check reads only what this call stored.
        dataManager.setOrgDetailsJson(null)

        vm.fetchOrgDetails()
        idle()
        assertNotEquals(expired, dataManager.accessToken)
        assertEquals("Valmera Academy", vm.getOrgDetails()!!.orgName)
        // A fresh AppDataManager reads the name, so it was persisted and not only held in memory.
        assertEquals("Valmera Academy", AppDataManager(backend.app).currentOrganizationName)
    }

    @Test
    fun loginDetailsAreSavedByRole() {
        openSplash()
        // Sets a selected student, saves parent details with children 5 and 6, and returns the
        // selection afterwards.
        val parent = { selected: Int ->
            dataManager.selectedStudentId = selected
            vm.saveParentDetails(Gson().fromJson("{\"parentId\":3,\"children\":[{\"studentId\":5},{\"studentId\":6}]}",
                ParentLoginDetails::class.java))
            dataManager.selectedStudentId
        }
        // A selection that is one of the children is kept; 9 is not a child, so the first child,
        // 5, is chosen.
        assertEquals(6, parent(6))
        assertEquals(5, parent(9))
        assertEquals(3, dataManager.parentId)

        vm.saveTutorDetails(Gson().fromJson("{\"tutorId\":1,\"premiumType\":\"premium\",\"premiumStatus\":1," +
            "\"upgradeToProModel\":{\"title\":\"Go pro\"}}", TutorLoginDetails::class.java))
        assertTrue(vm.isPremium())
        assertEquals("{\"title\":\"Go pro\"}", dataManager.upgradeProModelJson)
    }

    @Test
    fun pushRegistrationJoinsTheRoleTopicsAndRegistersTheDevice() {
        backend.logIn(1)
        openSplash()
        // The topics joined here follow the logged-in tutor's role, and the device's push token is
        // both sent to the server and stored.
        vm.registerFcmToken("valmera")
        idle()
        val token = FirebaseMessaging.getInstance().token.result
        val topics = FirebaseMessaging.getInstance().topics
        assertTrue(topics.containsAll(listOf("valmera", "valmera_all", "tutors", "valmera_tutors", "non_pro_tutors")))
        assertEquals(token, backend.server.state.list("devices")[0].asJsonObject.get("deviceToken").asString)
        assertEquals(token, dataManager.fcmAuthToken)
    }

    @Test
    fun pushRegistrationWithThePushTokenJoinsTheOrgTopics() {
        backend.logIn(1)
        openSplash()
        val token = FirebaseMessaging.getInstance().token.result
        vm.registerFcmToken(token)
        idle()
        val topics = FirebaseMessaging.getInstance().topics
        assertTrue(topics.containsAll(listOf("valmera", "valmera_tutors")))
        // Passing the push token itself joins the org topics without making any topic from the
        // token.
        assertFalse(topics.any { it.startsWith(token) })
    }

    @Test
    fun feeSettingsStoreTheTaxAndAnUnknownTaxRateStartsTheFetch() {
        backend.logIn(1)
        openSplash()
        // A rate of -1 is passed, and the fee settings from the server leave tax enabled.
        vm.fetchFeeSettings(-1)
        assertTrue(vm.isTaxEnabled())

        dataManager.setTax(0)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val presenter = home.presenter as HomePresenter<*>
        assertEquals(-1f, presenter.taxRate)
        assertTrue(presenter.isTaxEnabled)
    }

    @Test
    fun roleChecksFollowTheStoredUserType() {
        openSplash()
        // Pairs each user type with the bound check that should hold for it.
        val roles = listOf(0 to vm::isGuest, 1 to vm::isStudent, 2 to vm::isParent, 3 to vm::isTutor)
        for ((type, _) in roles) {
            dataManager.setUserType(type)
            // Keeping only the checks that return true must leave exactly the current type, so no
            // two roles overlap.
            assertEquals(listOf(type), roles.filter { it.second() }.map { it.first })
        }
    }
}
