/*
 * Tests the login and sign-up flows from the splash through the landing screen, onboarding, the
 * sign-up form and the OTP sheet, up to the home screen for each role. Each screen is built by
 * hand from the intent the one before it started: next waits for that intent, and open builds the
 * activity that the intent names. Results travel back with receiveResult, so the test passes each
 * result to the screen that asked for it. The asserts check which home screen opens and the role
 * the data manager stores.
 */
package co.valmera.app.ui.common.loginV2

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.Backend
import co.valmera.app.R
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.ui.common.signup.SignUpActivityV2
import co.valmera.app.ui.common.signup.onboarding.RevampOnBoardingActivity
import co.valmera.app.ui.common.splash.KSplashActivity
import co.valmera.app.ui.student.home.StudentHomeActivity
import co.valmera.app.ui.tutor.home.HomeActivity
import co.valmera.app.utils.AppConstants
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import viewmodel.SplashViewModel

@RunWith(RobolectricTestRunner::class)
class LoginLandingActivityTest {
    @get:Rule
    val backend = Backend()
    /**
     * The Backend rule's data manager, read to check the stored role and login state.
     */
    private val dataManager get() = backend.dataManager

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> open(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    /** The next screen the app opens, once the main looper and the splash's background check have run. */
    private fun next(activity: Activity): Intent {
        // Polls up to 100 times with 20 ms sleeps, about two seconds, because the splash's check
        // runs off the main looper and its next screen is started later.
        for (i in 0 until 100) {
            idle()
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("${activity.javaClass.simpleName} opened nothing")
    }

    /** The README's start: the launcher opens the splash. */
    private fun launch(): KSplashActivity = open(Intent(RuntimeEnvironment.getApplication(), KSplashActivity::class.java)
        .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))

    private fun Activity.click(id: Int) {
        findViewById<View>(id)!!.performClick()
        idle()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    /**
     * Types the email or mobile number and presses continue. Errors appear in tvError, and on
     * success a next screen is started.
     */
    private fun LoginLandingActivity.enter(identifier: String) {
        findViewById<EditText>(R.id.etIdentifier)!!.setText(identifier)
        click(R.id.btnContinue)
    }

    /** The OTP step as the user passes it: the code the backend sent, typed in; its answer. */
    private fun passOtp(step: Intent): Intent {
        val sheet = open<LoginBottomSheetActivity>(step)
        idle()
        // The code comes from the last OTP the fake server stored, that is, the one sent for this
        // step.
        sheet.findViewById<EditText>(R.id.etOtp)!!.setText(backend.server.state.list("otps").last().asJsonObject.get("code").asString)
        sheet.click(R.id.btnVerify)
        // The sheet's result is returned so the caller can deliver it to the screen that started
        // the sheet.
        return shadowOf(sheet).resultIntent
    }

    /** A new user through the onboarding and the sign-up form (name, mobile, OTP); the screen it then opens. */
    private fun signUp(landing: LoginLandingActivity, email: String, mobile: String, asParent: Boolean): Intent {
        landing.enter(email)
        val onboarding = open<RevampOnBoardingActivity>(next(landing))
        onboarding.click(R.id.btnGetStarted)
        val form = open<SignUpActivityV2>(next(onboarding))
        idle()
        form.findViewById<EditText>(R.id.etName)!!.setText("New User")
        form.findViewById<EditText>(R.id.etMobile)!!.setText(mobile)
        form.findViewById<CheckBox>(R.id.cbParent)!!.isChecked = asParent
        form.click(R.id.btnSubmit)
        val otp = next(form)
        shadowOf(form).receiveResult(otp, Activity.RESULT_OK, passOtp(otp))
        return next(form)
    }

    @Test
    fun newStudentSignsUpThroughOnboardingAndTheFormAndReachesTheStudentHome() {
        val landing = open<LoginLandingActivity>(next(launch()))
        // A malformed email is refused on the landing screen itself.
        landing.enter("not-an-email")
        assertEquals("Enter a valid email", landing.text(R.id.tvError))

        val home = signUp(landing, "asha.new@student.example", "9876500001", asParent = false)
        assertEquals(StudentHomeActivity::class.java.name, home.component!!.className)
        assertEquals(AppConstants.UserRole.STUDENT.value, dataManager.userType)
    }

    @Test
    fun tutorWhoLogsOutSignsInAgainWithTheOtpAndReachesTheTutorHome() {
        // User 1 is stored as logged in, so the splash's first screen is consumed without a check.
        backend.logIn(1)
        dataManager.setLoginMode(AppConstants.LoginMode.MODE_LOGGED_IN)
        val splash = launch()
        next(splash)
        // refreshAuthState(true) on the splash's view model makes the splash open the landing
        // screen. That landing screen starts the splash again, which then opens a fresh landing
        // screen.
        ViewModelProvider(splash, splash.viewModelFactory)[SplashViewModel::class.java].refreshAuthState(true)
        val afterLogout = open<LoginLandingActivity>(next(splash))
        val landing = open<LoginLandingActivity>(next(open<KSplashActivity>(next(afterLogout))))

        // This email belongs to the tutor in the fake server's data. After the OTP, the tutor home
        // opens and the tutor role is stored.
        landing.enter("asha@valmera.example")
        val otp = next(landing)
        shadowOf(landing).receiveResult(otp, Activity.RESULT_OK, passOtp(otp))
        assertEquals(HomeActivity::class.java.name, next(landing).component!!.className)
        assertEquals(AppConstants.UserRole.TUTOR.value, dataManager.userType)
        assertEquals(true, dataManager.isLoggedIn)
    }

    @Test
    fun parentAfterSignUpReachesTheStudentHome() {
        val landing = open<LoginLandingActivity>(next(launch()))
        val afterSignUp = signUp(landing, "meena.new@parent.example", "9876500002", asParent = true)
        // A parent's sign-up leads back to the landing screen, and only that screen then opens the
        // student home.
        assertEquals(LoginLandingActivity::class.java.name, afterSignUp.component!!.className)
        assertEquals(StudentHomeActivity::class.java.name, next(open<LoginLandingActivity>(afterSignUp)).component!!.className)
        assertEquals(AppConstants.UserRole.PARENT.value, dataManager.userType)
    }

    @Test
    fun mobileLoginRefusesBadNumbersSendsATutorAddedUserToOnboardingAndGetsTheNumberBack() {
        // Org settings fetched for org 1 are saved first, and mobile login relies on them for the
        // +91 country code shown below.
        dataManager.saveOrgSettings(dataManager.getOrgSettings(1, "valmera").blockingFirst())
        val landing = open<LoginLandingActivity>(Intent(RuntimeEnvironment.getApplication(), LoginLandingActivity::class.java)
            .putExtra("loginType", 0).putExtra("country", "IN").putExtra("parentLoginAvailable", 1))
        assertEquals("+91", landing.text(R.id.tvCountryCode))
        // Both an empty number and a five-digit number are refused, and no screen starts.
        for (bad in listOf("", "12345")) {
            landing.enter(bad)
            assertEquals("Enter a valid mobile number", landing.text(R.id.tvError))
            assertNull(shadowOf(landing).nextStartedActivity)
        }

        // A user added without signing up. The stored type 2 comes back as the parent role in the
        // onboarding intent, together with the user's name.
        backend.server.state.add("users", JsonObject().apply {
            addProperty("name", "Added Parent"); addProperty("mobile", "9876512345"); addProperty("type", 2); addProperty("signedUp", false)
        })
        landing.enter("9876512345")
        val onboarding = next(landing)
        assertEquals(AppConstants.UserRole.PARENT.value, onboarding.getIntExtra("param_type", 0))
        assertEquals("Added Parent", onboarding.getParcelableExtra<UserBaseModel>("param_details")!!.name)

        val start = open<RevampOnBoardingActivity>(Intent(onboarding))
        start.click(R.id.btnGetStarted)
        val toForm = next(start)
        // The onboarding screen forwards its result request to the form, so the form's result goes
        // to the landing screen.
        assertEquals(Intent.FLAG_ACTIVITY_FORWARD_RESULT, toForm.flags and Intent.FLAG_ACTIVITY_FORWARD_RESULT)
        val form = open<SignUpActivityV2>(toForm)
        assertEquals("Added Parent", form.text(R.id.etName))
        form.click(R.id.ivBack)
        // The field is emptied so the next assert proves that the number came back from the form's
        // result.
        landing.findViewById<EditText>(R.id.etIdentifier)!!.setText("")
        // The test hands the form's result to the landing screen under the onboarding intent that
        // started the chain.
        shadowOf(landing).receiveResult(onboarding, shadowOf(form).resultCode, shadowOf(form).resultIntent)
        assertEquals("9876512345", landing.text(R.id.etIdentifier))
    }
}
