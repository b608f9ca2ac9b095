package co.valmera.app.ui.common.loginV2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import co.valmera.app.R
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.student.home.StudentHomeActivity
import co.valmera.app.ui.tutor.home.HomeActivity
import co.valmera.app.utils.AppConstants
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * Where the splash leads: the login landing with the org's login options. A signed-in user goes
 * on to the home screen of the role, with the JSON the splash fetched.
 */
class LoginLandingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_landing)
        val userLogin = intent.getStringExtra(PARAM_USER_LOGIN_JSON)
        if (!userLogin.isNullOrEmpty()) openHome(JsonParser.parseString(userLogin).asJsonObject)
    }

    /** A tutor goes to the tutor home; a student or parent to the student home with the tabs. */
    private fun openHome(userLogin: JsonObject) {
        val type = userLogin.getAsJsonObject("user")?.get("type")?.asInt
        if (type == AppConstants.UserRole.TUTOR.value) {
            HomeActivity.start(this)
        } else {
            startActivity(Intent(this, StudentHomeActivity::class.java)
                .putExtra("PARAM_IS_HOME_TABS_RESPONSE", intent.getStringExtra(PARAM_BOTTOM_TABS_JSON)))
        }
        finish()
    }

    companion object {
        const val PARAM_USER_LOGIN_JSON = "PARAM_USER_LOGIN_JSON"
        const val PARAM_ORG_DETAILS_JSON = "PARAM_ORG_DETAILS_JSON"
        const val PARAM_BOTTOM_TABS_JSON = "PARAM_BOTTOM_TABS_JSON"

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
