/*
 * Exercises HomeActivity, the tutor home, against the fake backend. It covers loading user and
 * then organisation details, the toolbar, app-sharing entries, bottom tabs, category selection,
 * forced updates, and the retry paths for failed or expired-session calls. open builds the
 * activity from HomeActivity.createIntent and idles the main looper so every chained call has
 * answered. Failures and prompts surface as AlertDialogs with a message, so dialogs, messages and
 * clickRetry give each test one view over every prompt that is up and a way to accept them all.
 * Server state such as availability or minVersions is set before open, because the activity
 * fetches on start.
 */
package co.valmera.app.ui.tutor.home

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import co.valmera.app.Backend
import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.login_signup_otp.TutorLoginDetails
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.app.ui.tutor.feemanagement.FeeManagementActivity
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    @get:Rule
    val backend = Backend()
    /**
     * These are getters, so each access goes back to the rule instead of holding a value taken
     * when the test class was built.
     */
    private val dataManager get() = backend.dataManager
    /**
     * This is the details object of the fake organisation; properties added to it, like
     * toShowCategorySelection, change what the server returns.
     */
    private val org get() = backend.server.state.org().getAsJsonObject("details")

    private fun open(): HomeActivity {
        val activity = Robolectric.buildActivity(HomeActivity::class.java, HomeActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun HomeActivity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
    /** The dialogs showing a message (the loader shows none). */
    private fun dialogs() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().filter { it.isShowing && shadowOf(it).message != null }
    private fun messages() = dialogs().map { shadowOf(it).message.toString() }
    private fun clickRetry() {
        // Presses the positive button of every message dialog: on failure prompts this is retry,
        // and on the force-update prompt it finishes the activity. It then idles so the replayed
        // calls complete.
        dialogs().forEach { it.getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun loadsUserThenOrgDetailsSavesThemAndShowsOneAppSharingEntry() {
        backend.logIn(1)
        val activity = open()
        assertEquals("Welcome, Asha Tutor", activity.text(R.id.tv_welcome))
        assertEquals(1, dataManager.tutorId)
        assertEquals("+15550101", dataManager.currentUserMobile)
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)!!
        assertEquals("Valmera Academy", toolbar.title)
        assertEquals(listOf("Notifications", "Chat"), (0 until toolbar.menu.size()).map { toolbar.menu.getItem(it).title.toString() })
        assertEquals("Invite your students", activity.text(R.id.tv_app_sharing))
        // Showing an entry records its id, and this stored set is what makes the next start pick
        // the following entry.
        assertEquals(setOf("share-1"), dataManager.shownAppSharingIds)
        // ORG_CODE is the key the force-update test puts into minVersions.
        assertEquals(ValmeraApplication.ORG_CODE, "valmera")
        // the next start shows the next entry
        assertEquals("Share your app", open().text(R.id.tv_app_sharing))
        assertEquals(setOf("share-1", "share-2"), dataManager.shownAppSharingIds)
    }

    @Test
    fun bottomTabsAreShownAndTheFeesTabOpensFeeManagement() {
        backend.logIn(1)
        val activity = open()
        val tabs = activity.findViewById<LinearLayout>(R.id.ll_bottom_tabs)!!
        assertEquals(listOf("Home", "Batches", "Fees"), (0 until tabs.childCount).map { (tabs.getChildAt(it) as TextView).text.toString() })
        tabs.getChildAt(2).performClick()
        assertEquals(FeeManagementActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // After a normal load, no retry or other message dialog may be up.
        assertEquals(listOf<String>(), messages())
    }

    @Test
    fun categorySelectionOpensWhenTheOrgAsksForIt() {
        // The flag is set before logIn and open so that the first org details fetch carries it.
        org.addProperty("toShowCategorySelection", 1)
        backend.logIn(1)
        open()
        assertEquals(listOf(RuntimeEnvironment.getApplication().getString(R.string.tutor_home_select_category)), messages())
    }

    @Test
    fun forceUpdateIsAskedForTheOrgAndVersion() {
        // A minimum version of 1.2 is set for this org code, and the assertion below shows the
        // running build falls under it.
        backend.server.state.data.getAsJsonObject("minVersions").addProperty("valmera", "1.2")
        backend.logIn(1)
        val activity = open()
        assertEquals(listOf(activity.getString(R.string.tutor_home_update_required)), messages())
        clickRetry()
        assertEquals(true, activity.isFinishing)
    }

    @Test
    fun failedCallsAreRetriedByTheirTagFromTheRetryDialog() {
        backend.logIn(1)
        // With the org down, both start-up calls fail and the welcome stays empty; availability is
        // switched back up before retrying so the replays succeed.
        backend.server.state.org().addProperty("availability", "down")
        val activity = open()
        assertEquals("", activity.text(R.id.tv_welcome))
        backend.server.state.org().addProperty("availability", "up")
        // user details and bottom tabs each ask for a retry
        assertEquals(2, messages().size)
        clickRetry()
        assertEquals("Welcome, Asha Tutor", activity.text(R.id.tv_welcome))
        assertEquals(3, activity.findViewById<LinearLayout>(R.id.ll_bottom_tabs)!!.childCount)
    }

    @Test
    fun aFailedOrgDetailsFetchShowsTheRetryError() {
        backend.logIn(1)
        val activity = open()
        // retryCount lives on the application class and outlasts a single call, so it is set to 0
        // before this fetch.
        ValmeraApplication.retryCount = 0
        backend.server.state.org().addProperty("availability", "down")
        // Called directly after the screen has loaded, so the only message dialog is the one from
        // this failure.
        activity.presenter.fetchOrgDetails()
        assertEquals(listOf(activity.getString(R.string.some_error)), messages())
    }

    @Test
    fun anExpiredSessionIsRefreshedAndTheUserDetailsCallRetried() {
        backend.logIn(1, -1)
        val activity = open()
        clickRetry()
        assertEquals("Welcome, Asha Tutor", activity.text(R.id.tv_welcome))
    }

    @Test
    fun orgDetailsFailingOnAnExpiredTokenAreReplayedWithTheLoginDetails() {
        backend.logIn(1)
        val activity = open()
        activity.findViewById<TextView>(R.id.tv_welcome)!!.text = ""
        // Expires the session only after the first load, so the replayed org details call is the
        // first to meet the expired token.
        backend.logIn(1, -1)
        (activity.presenter as HomePresenter<*>).fetchOrgDetails(
            Gson().fromJson("{\"user\":{\"id\":1,\"name\":\"Asha Tutor\",\"type\":3}}", TutorLoginDetails::class.java))
        // The welcome was blanked above, so seeing it again proves the replay with the passed
        // login details reached the view.
        assertEquals("Welcome, Asha Tutor", activity.text(R.id.tv_welcome))
    }

    @Test
    fun aFailedSessionRefreshLogsOutAndLeavesForTheLoginLanding() {
        backend.logIn(1, -1)
        // The refresh token is refused, so the refresh fails and the activity logs out to the
        // login landing and finishes.
        dataManager.refreshToken = "revoked"
        val activity = open()
        assertEquals(LoginLandingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun secondRetryEntryReplaysUserDetails() {
        backend.logIn(1)
        backend.server.state.org().addProperty("availability", "down")
        val activity = open()
        backend.server.state.org().addProperty("availability", "up")
        // Calls the retry entry directly with each failed call's tag, skipping the dialogs; an
        // empty Bundle is enough for both tags.
        activity.presenter.retryApiCall2(Bundle(), "API_USER_DETAILS")
        activity.presenter.retryApiCall2(Bundle(), "FETCH_BOTTOM_TABS")
        assertEquals("Welcome, Asha Tutor", activity.text(R.id.tv_welcome))
        assertEquals(3, activity.findViewById<LinearLayout>(R.id.ll_bottom_tabs)!!.childCount)
    }
}
