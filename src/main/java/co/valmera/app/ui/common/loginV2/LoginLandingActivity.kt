/*
 * Reads the options passed by start as extras, and routes the user in onCreate. The form path runs
 * through the view model. onContinue checks the typed identifier, lookUpUser reports whether it is
 * signed up, and onLookedUp starts either the OTP step or the onboarding for a result.
 * onActivityResult finishes both flows, and openHome ends every route that reaches a home screen
 * by finishing this activity.
 */
package co.valmera.app.ui.common.loginV2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.R
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.signup.SignUpDestination
import co.valmera.app.ui.common.signup.onboarding.RevampOnBoardingActivity
import co.valmera.app.ui.common.splash.KSplashActivity
import co.valmera.app.ui.student.home.StudentHomeActivity
import co.valmera.app.ui.tutor.home.HomeActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.ViewUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import viewmodel.SignUpViewModel

/**
 * Where the splash leads: the login landing with the org's login options. A signed-in user goes
 * on to the home screen of the role, with the JSON the splash fetched or else the stored role. A
 * signed-out user types a mobile number or email (as the org's loginType says): a signed-up user
 * passes the OTP step and signs in; anyone else goes through the onboarding to the sign-up form.
 */
class LoginLandingActivity : BaseActivity() {
    /**
     * Set first in onCreate; every route, the logged-in check included, goes through it.
     */
    private lateinit var viewModel: SignUpViewModel
    /**
     * Looks the field up on each use, so it works only after setContentView.
     */
    private val identifier get() = findViewById<EditText>(R.id.etIdentifier)
    /**
     * Only 1 means email; any other value, including the 0 default for a missing extra, means
     * mobile.
     */
    private val isEmail get() = intent.getIntExtra("loginType", 0) == 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_landing)
        viewModel = ViewModelProvider(this, viewModelFactory)[SignUpViewModel::class.java]
        val userLogin = intent.getStringExtra(PARAM_USER_LOGIN_JSON)
        // The checks run in order, and a login JSON from the splash wins over the stored session,
        // so the role then comes from that JSON.
        when {
            // For {"user":{"type":t}} this opens the home for t; without a user object Gson yields
            // null, and the student home opens.
            !userLogin.isNullOrEmpty() ->
                openHome(JsonParser.parseString(userLogin).asJsonObject.getAsJsonObject("user")?.get("type")?.asInt)
            viewModel.getDataManager().isLoggedIn() -> openHome(viewModel.getDataManager().getUserType())
            // Without the org's options (as after a logout) the splash fetches them and comes back.
            !intent.hasExtra("loginType") -> {
                startActivity(Intent(this, KSplashActivity::class.java))
                finish()
            }
            else -> setUpForm()
        }
    }

    private fun setUpForm() {
        // Org settings may be missing; then the country code shows nothing and null is passed as
        // the mobile pattern.
        val org = viewModel.getDataManager().getOrgSettings()?.data
        findViewById<TextView>(R.id.tvCountryCode).text = if (isEmail) "" else org?.countryISO?.let { "+$it" }
        identifier.setHint(if (isEmail) R.string.email else R.string.mobile_number)
        identifier.inputType = if (isEmail) InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            else InputType.TYPE_CLASS_PHONE
        // The pattern is compiled from the org settings again on each tap.
        findViewById<Button>(R.id.btnContinue).setOnClickListener { onContinue(org?.mobileRegex?.toRegex()) }
        // Only OPEN_HOME acts here, opening the home of the stored role; other destinations are
        // ignored.
        viewModel.getSignUpState().observe(this) {
            if (it.data == SignUpDestination.OPEN_HOME) openHome(viewModel.getDataManager().getUserType())
        }
    }

    /** An identifier the sign-up form would refuse is refused here, with its message. */
    private fun onContinue(mobileRegex: Regex?) {
        // Trimmed, so surrounding spaces are neither checked nor sent.
        val id = identifier.text.toString().trim()
        val error = findViewById<TextView>(R.id.tvError)
        if (if (isEmail) !viewModel.isValidEmail(id) else !ViewUtils.isValidMobile(id, mobileRegex)) {
            error.setText(if (isEmail) R.string.enter_valid_email else R.string.enter_valid_mobile)
            error.visibility = View.VISIBLE
            ViewUtils.highlightError(error)
            return
        }
        error.visibility = View.GONE
        viewModel.lookUpUser(id) { onLookedUp(id, it) }
    }

    private fun onLookedUp(id: String, reply: JsonObject) {
        if (ViewUtils.isYes(reply.get("isSignedUp").asInt)) {
            // LoginBottomSheetActivity reads paramTwo as the mobile number or email to send the
            // code to, and answers under REQUEST_OTP.
            val otp = DeeplinkModel().apply {
                setScreen("UTIL_LOGIN_REGISTRATION")
                setParamTwo(id)
            }
            startActivityForResult(Intent(this, LoginBottomSheetActivity::class.java).putExtra("DEEPLINK_MODEL", otp), REQUEST_OTP)
            return
        }
        // A user a tutor added comes with the record, which the sign-up form prefills and locks.
        val user = Gson().fromJson(reply.get("user") ?: JsonObject(), UserBaseModel::class.java)
        // With no user in the reply, an empty record is parsed, and when its type is unset the
        // student role is sent. The org options from start are passed on, with 0 or an empty
        // country when an extra is missing.
        startActivityForResult(Intent(this, RevampOnBoardingActivity::class.java)
            .putExtra("param_type", if (ViewUtils.isUnset(user.type)) AppConstants.UserRole.STUDENT.value else user.type)
            .putExtra("param_mobile_number_or_email", id)
            .putExtra("param_details", user)
            .putExtra("param_country_code", intent.getStringExtra("country").orEmpty())
            .putExtra("param_login_type", intent.getIntExtra("loginType", 0))
            .putExtra("param_is_mobile_verification_required", intent.getIntExtra("mobileVerificationRequired", 0))
            .putExtra("param_is_retry_via_call_enabled", intent.getIntExtra("retryViaCallEnabled", 0))
            .putExtra("param_parent_login_available", intent.getIntExtra("parentLoginAvailable", 0)), REQUEST_SIGN_UP)
    }

    /** The verified OTP signs the user in; back from the sign-up form gives the identifier back. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled screen, or one that returns no data, changes nothing.
        if (resultCode != RESULT_OK || data == null) return
        if (requestCode == REQUEST_OTP) {
            // Token and session id are read as LoginBottomSheetActivity put them; a missing token
            // becomes empty and a missing id becomes 0.
            viewModel.logIn(data.getStringExtra("param_otp_token").orEmpty(), data.getLongExtra("param_session_id", 0))
        } else if (requestCode == REQUEST_SIGN_UP) {
            // Only a returned param_email_num refills the field.
            data.getStringExtra("param_email_num")?.let { identifier.setText(it) }
        }
    }

    /** A tutor goes to the tutor home; a student or parent to the student home with the tabs. */
    private fun openHome(type: Int?) {
        // A null type, or any type other than tutor, takes the student branch; a login JSON
        // without a role is one such case.
        if (type == AppConstants.UserRole.TUTOR.value) {
            HomeActivity.start(this)
        } else {
            val home = Intent(this, StudentHomeActivity::class.java)
            // The splash hands an empty JSON after a start error: the home fetches its tabs then.
            intent.getStringExtra(PARAM_BOTTOM_TABS_JSON)?.takeIf { it.isNotEmpty() }
                ?.let { home.putExtra("PARAM_IS_HOME_TABS_RESPONSE", it) }
            startActivity(home)
        }
        // Finishing on both branches means back from the home screen does not return here.
        finish()
    }

    companion object {
        const val PARAM_USER_LOGIN_JSON = "PARAM_USER_LOGIN_JSON"
        const val PARAM_ORG_DETAILS_JSON = "PARAM_ORG_DETAILS_JSON"
        const val PARAM_BOTTOM_TABS_JSON = "PARAM_BOTTOM_TABS_JSON"
        /**
         * The two request codes only need to differ, so onActivityResult can tell the OTP step
         * from the sign-up form.
         */
        private const val REQUEST_OTP = 1354
        private const val REQUEST_SIGN_UP = 1355

        /**
         * Always puts loginType, so a screen opened here never takes the splash route in onCreate.
         * Null strings are put as null extras, which onCreate and openHome treat as absent.
         */
        fun start(
            activity: Activity, loginType: Int, toShowAlternateOption: Int, retryViaCallEnabled: Int,
            mobileVerificationRequired: Int, parentLoginAvailable: Int, country: String?, manualOtp: Int,
            guestLoginEnabled: Int, singleImageEnabled: Int, userLoginJson: String?, orgDetailsJson: String?,
            bottomTabsJson: String?
        ) {
            activity.startActivity(Intent(activity, LoginLandingActivity::class.java).apply {
                putExtra("loginType", loginType)
                putExtra("toShowAlternateOption", toShowAlternateOption)
                putExtra("retryViaCallEnabled", retryViaCallEnabled)
                putExtra("mobileVerificationRequired", mobileVerificationRequired)
                putExtra("parentLoginAvailable", parentLoginAvailable)
                putExtra("country", country)
                putExtra("manualOtp", manualOtp)
                putExtra("guestLoginEnabled", guestLoginEnabled)
                putExtra("singleImageEnabled", singleImageEnabled)
                putExtra(PARAM_USER_LOGIN_JSON, userLoginJson)
                putExtra(PARAM_ORG_DETAILS_JSON, orgDetailsJson)
                putExtra(PARAM_BOTTOM_TABS_JSON, bottomTabsJson)
            })
        }
    }
}
