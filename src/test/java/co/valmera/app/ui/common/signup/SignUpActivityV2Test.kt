/*
 * Exercises the sign-up form under Robolectric against the Backend rule's fake server, whose state
 * the tests read and edit through state. Each test builds an intent with the helper, opens the
 * activity and runs the main looper, then fills fields and submits. It then checks the next
 * started activity, a toast, the activity result, or the lists the server stored. The @Before step
 * saves org settings as the splash would, so the form finds them when it starts. noVerification
 * changes the server's own org settings, so only later server replies see it.
 */
package co.valmera.app.ui.common.signup

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import co.valmera.app.Backend
import co.valmera.app.R
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.signups.CountryResponse
import co.valmera.app.ui.common.loginV2.LoginBottomSheetActivity
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.app.ui.common.splash.KSplashActivity
import co.valmera.app.ui.student.home.StudentHomeActivity
import co.valmera.app.ui.tutor.home.HomeActivity
import com.truecaller.android.sdk.TrueProfile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SignUpActivityV2Test {
    @get:Rule
    val backend = Backend()
    /**
     * A getter rather than a stored value, so it is evaluated on each use after the rule has
     * started, not when the test instance is built.
     */
    private val state get() = backend.server.state

    @Before
    fun orgSettingsFetchedBySplash() {
        // blockingFirst waits for the first result of the org-settings call, so the settings are
        // saved before any test opens the form.
        backend.dataManager.saveOrgSettings(backend.dataManager.getOrgSettings(1, "valmera").blockingFirst())
    }

    /**
     * By default the intent describes a user who logged in with a mobile number (login type 0), an
     * empty user model and country IN. extras is applied last, so a test can add keys or override
     * these, for example login type 1 with an email as the id.
     */
    private fun intent(id: String = "9876543210", loginType: Int = 0, user: UserBaseModel = UserBaseModel(), extras: Intent.() -> Unit = {}) =
        Intent(RuntimeEnvironment.getApplication(), SignUpActivityV2::class.java)
            .putExtra("param_mobile_number_or_email", id).putExtra("param_details", user)
            .putExtra("param_country_code", "IN").putExtra("param_login_type", loginType).apply(extras)

    /**
     * setup drives the activity through create, start and resume. idle then runs the tasks posted
     * to the main looper, so asynchronous results reach the views before any assertion.
     */
    private fun open(intent: Intent): SignUpActivityV2 {
        val activity = Robolectric.buildActivity(SignUpActivityV2::class.java, intent).setup().get()
        idle()
        return activity
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun Activity.edit(id: Int) = findViewById<EditText>(id)!!
    private fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
    private fun Activity.shown(id: Int) = findViewById<View>(id)!!.visibility == View.VISIBLE
    /**
     * The click is followed by idle, so the server reply and any screen it opens are handled
     * before the caller checks them.
     */
    private fun Activity.submit() { findViewById<Button>(R.id.btnSubmit)!!.performClick(); idle() }
    /**
     * nextStartedActivity removes the intent it returns, so a second call yields the following one
     * or null; the tests rely on this to assert that nothing else was started.
     */
    private fun Activity.next() = shadowOf(this).nextStartedActivity
    /**
     * Walks a view tree depth first and returns the first ListView found. It is used to reach the
     * country list inside the picker dialog without knowing that dialog's layout.
     */
    private fun View.listView(): ListView? = this as? ListView
        ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).listView() } }
    /**
     * Sets mobileVerificationRequired to 0 in the org settings held by the fake server, so later
     * replies no longer route the user through OTP.
     */
    private fun noVerification() = state.data.getAsJsonObject("orgSettings").addProperty("mobileVerificationRequired", 0)

    @Test
    fun closesWhenARequiredExtraIsMissing() {
        // Built without the open helper and without idling, because the activity finishes during
        // setup once the country code extra is removed.
        val activity = Robolectric.buildActivity(SignUpActivityV2::class.java,
            intent().apply { removeExtra("param_country_code") }).setup().get()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun asksForWhatTheLoginTypeLacksAndEnablesSubmitOnceFilled() {
        // An email login (type 1) lacks a mobile number, so the mobile field shows and the email
        // field is hidden. The parent-login flag set to 1 shows the parent group, and +91 is the
        // code for the IN extra.
        val activity = open(intent("ravi@new.example", 1) { putExtra("param_parent_login_available", 1) })
        assertEquals("Enter your name and mobile number", activity.text(R.id.tvSubtitle))
        assertTrue(activity.shown(R.id.layoutMobile) && !activity.shown(R.id.layoutEmail))
        assertEquals("+91", activity.text(R.id.tvCountryCode))
        assertEquals("You are logging in using ravi@new.example", activity.text(R.id.tvLoggingInUsing))
        assertTrue(activity.shown(R.id.groupParentLogin))
        val submit = activity.findViewById<Button>(R.id.btnSubmit)!!
        activity.edit(R.id.etName).setText("Ravi")
        // Submit stays disabled while only the name has text, and becomes enabled once the mobile
        // is filled too.
        assertFalse(submit.isEnabled)
        activity.edit(R.id.etMobile).setText("9876543210")
        assertTrue(submit.isEnabled)

        // A mobile login (the defaults) shows the email field instead, and without the parent flag
        // the parent group is hidden.
        val byMobile = open(intent())
        assertTrue(byMobile.shown(R.id.layoutEmail) && !byMobile.shown(R.id.layoutMobile))
        assertFalse(byMobile.shown(R.id.groupParentLogin))
    }

    @Test
    fun prefillsAndLocksTheUsersValuesOrTakesTheTruecallerProfile() {
        // A user model that already carries a name and email locks those fields. The name gets
        // input type TYPE_NULL, the email is not focusable, and a tap on the name explains the
        // lock in a toast.
        val user = UserBaseModel().apply { name = "Set By Tutor"; email = "set@tutor.example" }
        val activity = open(intent(user = user))
        val name = activity.edit(R.id.etName)
        assertEquals("Set By Tutor", name.text.toString())
        assertEquals(InputType.TYPE_NULL, name.inputType)
        assertEquals("set@tutor.example", activity.edit(R.id.etEmail).text.toString())
        assertFalse(activity.edit(R.id.etEmail).isFocusable)
        name.performClick()
        assertEquals("Your name has been set by your tutor", ShadowToast.getTextOfLatestToast())

        // With a TrueProfile extra, first and last name are joined with a space. The mobile comes
        // from the user model with the +91 prefix dropped, "+919876543210" becoming "9876543210",
        // and the email comes from the profile.
        val caller = open(intent("ravi@new.example", 1, UserBaseModel().apply { mobile = "+919876543210" }) {
            putExtra("param_truecaller_profile", TrueProfile("Ravi", "Kumar", "ravi@tc.example"))
        })
        assertEquals("Ravi Kumar", caller.edit(R.id.etName).text.toString())
        assertEquals("9876543210", caller.edit(R.id.etMobile).text.toString())
        assertEquals("ravi@tc.example", caller.edit(R.id.etEmail).text.toString())
    }

    @Test
    fun pickingACountryClearsTheMobileAndShowsItsCode() {
        val countries = arrayListOf(CountryResponse("India", "IN", "+91"), CountryResponse("Kenya", "KE", "+254"))
        // Email login shows the mobile field. It is filled before picking so the test can see the
        // pick clear it.
        val activity = open(intent("a@b.example", 1) { putParcelableArrayListExtra("param_country", countries) })
        activity.edit(R.id.etMobile).setText("9876543210")
        activity.findViewById<TextView>(R.id.tvCountryCode)!!.performClick()
        idle()
        // The dialog's list is reached through its decor view, and performItemClick goes through
        // the list's item click listener as a tap would.
        val list = ShadowDialog.getLatestDialog().window!!.decorView.listView()!!
        // rows: header I, India, header K, Kenya
        shadowOf(list).performItemClick(3)
        assertEquals("", activity.edit(R.id.etMobile).text.toString())
        assertEquals("+254", activity.text(R.id.tvCountryCode))
    }

    @Test
    fun submitShowsTheErrorOfTheFirstFieldThatFails() {
        val activity = open(intent())
        // An empty form reports the name error first. Once a name is given, validation reaches the
        // email, and a malformed address fails there.
        activity.submit()
        assertEquals("Fill this too", activity.text(R.id.tvErrorName))
        activity.edit(R.id.etName).setText("Ravi")
        activity.edit(R.id.etEmail).setText("not-an-email")
        activity.submit()
        assertEquals("Enter a valid email", activity.text(R.id.tvErrorEmail))
        assertTrue(activity.shown(R.id.tvErrorEmail))

        // For an email login the mobile is validated instead. An empty number fails and a
        // five-digit number fails with the same message, and neither case starts another screen.
        val byEmail = open(intent("ravi@new.example", 1))
        byEmail.edit(R.id.etName).setText("Ravi")
        byEmail.submit()
        assertEquals("Enter a valid mobile number", byEmail.text(R.id.tvErrorPhone))
        byEmail.edit(R.id.etMobile).setText("12345")
        byEmail.submit()
        assertEquals("Enter a valid mobile number", byEmail.text(R.id.tvErrorPhone))
        assertNull(byEmail.next())
    }

    @Test
    fun verifiedOtpRetriesTheSignUpWithItsToken() {
        // With the verification extra set to 1, submit opens the OTP sheet before any account is
        // made. The typed mobile is passed as paramTwo of the DeeplinkModel.
        val activity = open(intent("ravi@new.example", 1) { putExtra("param_is_mobile_verification_required", 1) })
        activity.edit(R.id.etName).setText("Ravi New")
        activity.edit(R.id.etMobile).setText("9876543210")
        activity.submit()
        val otpIntent = activity.next()
        assertEquals(LoginBottomSheetActivity::class.java.name, otpIntent.component!!.className)
        assertEquals("9876543210", (otpIntent.getSerializableExtra("DEEPLINK_MODEL") as DeeplinkModel).paramTwo)

        val sheet = Robolectric.buildActivity(LoginBottomSheetActivity::class.java, otpIntent).setup().get()
        idle()
        sheet.edit(R.id.etOtp).setText("wrong")
        sheet.findViewById<Button>(R.id.btnVerify)!!.performClick(); idle()
        assertEquals("Incorrect OTP", ShadowToast.getTextOfLatestToast())
        // The correct code is read from the first entry of the fake server's otps list; the wrong
        // code before it only produced a toast and kept the sheet open.
        sheet.edit(R.id.etOtp).setText(state.list("otps")[0].asJsonObject.get("code").asString)
        sheet.findViewById<Button>(R.id.btnVerify)!!.performClick(); idle()
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).resultCode)

        // receiveResult delivers the sheet's result intent to the form as onActivityResult would.
        // The form then signs up again, opens the student home, and the user stored last on the
        // server carries the verified mobile.
        shadowOf(activity).receiveResult(otpIntent, Activity.RESULT_OK, shadowOf(sheet).resultIntent)
        idle()
        assertEquals(StudentHomeActivity::class.java.name, activity.next().component!!.className)
        assertEquals("9876543210", state.list("users").last().asJsonObject.get("mobile").asString)
    }

    @Test
    fun signUpOpensOtpWhenTheServerAsksOtherwiseTheHomeOfTheRole() {
        // With the org settings as the server starts with, the server asks for OTP, so submit
        // opens the sheet and leaves submit enabled for another try.
        val asked = open(intent())
        asked.edit(R.id.etName).setText("Ravi New")
        asked.edit(R.id.etEmail).setText("ravi@new.example")
        asked.submit()
        assertEquals(LoginBottomSheetActivity::class.java.name, asked.next().component!!.className)
        assertTrue(asked.findViewById<Button>(R.id.btnSubmit)!!.isEnabled)

        noVerification()
        asked.submit()
        val home = asked.next()
        assertEquals(StudentHomeActivity::class.java.name, home.component!!.className)
        // The flag is compared after masking, so other flags set on the intent do not affect the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, home.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
        assertEquals("Ravi New", backend.dataManager.userName)
        assertTrue(backend.dataManager.isLoggedIn)
        assertFalse(asked.shown(R.id.progressBar))

        // Checking the parent box shows its note, and sign-up then returns to the login landing
        // instead of a home screen.
        val parent = open(intent("9876500000") { putExtra("param_parent_login_available", 1) })
        parent.edit(R.id.etName).setText("Meena")
        parent.edit(R.id.etEmail).setText("meena@new.example")
        parent.findViewById<CheckBox>(R.id.cbParent)!!.isChecked = true
        assertTrue(parent.shown(R.id.tvParentNote))
        parent.submit()
        assertEquals(LoginLandingActivity::class.java.name, parent.next().component!!.className)

        // A user model with type 3 and a preset name needs only an email, and sign-up leads to the
        // tutor HomeActivity.
        val tutor = open(intent("9876511111", user = UserBaseModel().apply { name = "Tara"; type = 3 }))
        tutor.edit(R.id.etEmail).setText("tara@new.example")
        tutor.submit()
        assertEquals(HomeActivity::class.java.name, tutor.next().component!!.className)
    }

    @Test
    fun takenEmailIsRefusedAndTheFormStaysOpen() {
        // Verification is off, so submit reaches account creation. The server refuses an email it
        // already holds, a toast shows, submit is enabled again and no screen opens.
        noVerification()
        val activity = open(intent())
        activity.edit(R.id.etName).setText("Ravi")
        activity.edit(R.id.etEmail).setText("ravi@valmera.example")
        activity.submit()
        assertEquals("This mobile number or email is already registered", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.findViewById<Button>(R.id.btnSubmit)!!.isEnabled)
        assertNull(activity.next())
    }

    @Test
    fun backRestartsTheSplashForAGuestElseReturnsTheNumber() {
        // A guest start (flag 1) makes back restart the splash in a cleared task. For any other
        // start, back finishes with RESULT_OK and returns the id under param_email_num.
        val guest = open(intent { putExtra("param_startedby_guest", 1) })
        guest.findViewById<View>(R.id.ivBack)!!.performClick()
        val splash = guest.next()
        assertEquals(KSplashActivity::class.java.name, splash.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, splash.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)

        val user = open(intent())
        user.findViewById<View>(R.id.ivBack)!!.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(user).resultCode)
        assertEquals("9876543210", shadowOf(user).resultIntent.getStringExtra("param_email_num"))
    }
}
