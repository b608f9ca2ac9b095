/*
 * Runs the sign-up form that a user sees after entering a phone number or email that has no
 * account yet. onCreate reads the launch extras, and setupViewModel must run before setupViews
 * because setupViews reads org settings through the view model. A submit goes through
 * onSubmitClick, then either straight to performSignUp or first to the verification sheet, whose
 * result re-enters performSignUp through onActivityResult. The view model's sign-up state then
 * drives onSignUpStateChanged, which can reopen verification or call navigateToHome. loginType is
 * the key shared state: it decides whether the form asks for email (0) or mobile (1), and
 * mobileOrEmail holds the other value, the one already given.
 */
package co.valmera.app.ui.common.signup

import analytics.Analytics
import analytics.AnalyticsHelper
import analytics.sdk.AnalyticsSdk
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Html
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import base.Resource
import co.valmera.app.ValmeraApplication
import co.valmera.app.R
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.signups.CountryResponse
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.ResourceStatus as Status
import co.valmera.app.ui.common.loginV2.LoginBottomSheetActivity
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.app.ui.common.splash.KSplashActivity
import co.valmera.app.ui.student.home.StudentHomeActivity
import co.valmera.app.ui.tutor.home.HomeActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.FingerprinterProvider
import co.valmera.app.utils.ViewUtils
import com.fingerprintjs.android.fingerprint.Fingerprinter
import com.fingerprintjs.android.fingerprint.signal_providers.StabilityLevel
import com.truecaller.android.sdk.TrueProfile
import databinding.ActivitySignupV2Binding
import dialog.CountryPickerDialog
import events.AppEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tracking.EventTracker
import viewmodel.SignUpViewModel
import java.util.Locale

class SignUpActivityV2 : BaseActivity(), CountryPickerDialog.CountrySelectionListener {

    /**
     * Details passed in under "param_details". A non-empty name, mobile or email locks that field
     * in populateFields, and a set type fixes the role in performSignUp.
     */
    private var userModel: UserBaseModel? = null
    /**
     * Code read from the launch intent. findCountryByCode compares it without regard to case
     * against each country's courtryCode.
     */
    private var countryCode: String? = null
    /**
     * Optional caller-ID profile. It can prefill the name and email, and whether it is present
     * decides the signup_source analytics value.
     */
    private var trueProfile: TrueProfile? = null
    private var whatsappId: String? = null
    /**
     * The country whose ISO value becomes the dialing code in performSignUp. While it is null, the
     * country picker does not open.
     */
    private var selectedCountry: CountryResponse? = null
    /**
     * True only when the screen was launched with loginType 0 and no country has been picked
     * since. While true, a valid mobile number goes straight to sign-up, skipping the verification
     * sheet.
     */
    private var isTypeZeroLogin = false
    var parentLoginAvailable = false
    private lateinit var fingerprinterProvider: FingerprinterProvider
    private lateinit var fingerprinter: Fingerprinter
    /**
     * 0 turns the email field off, 1 turns the mobile field off, and the -1 default leaves both on
     * (applied in setupViews).
     */
    var signUpInfoType: Int? = null
    /**
     * 0 hides and 1 shows the secondary field when it is turned off; -1 leaves that field's layout
     * visibility untouched.
     */
    var secondaryVisible: Int? = null

    private lateinit var binding: ActivitySignupV2Binding
    private lateinit var viewModel: SignUpViewModel
    private var countries: ArrayList<CountryResponse>? = null
    /**
     * 0 means the user types an email and mobileOrEmail is the mobile number; 1 means the reverse.
     */
    private var loginType = 0
    private var mobileOrEmail: String? = null
    /**
     * Filled together with sessionId, either from the launch extras or from the verification
     * result in onActivityResult.
     */
    var otpToken = ""
    private var isMobileEnabled = true
    private var isEmailEnabled = true
    var sessionId = 0L
    /**
     * Ensures the "set by your tutor" toast appears at most once per screen instance.
     */
    private var nameToastShown = false
    /**
     * Tri-state flag; YES makes a valid mobile on a non-type-zero login open verification before
     * sign-up.
     */
    private var mobileVerificationRequired = AppConstants.TriState.NO.value
    private var startedByGuest = AppConstants.TriState.NO.value


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySignupV2Binding.inflate(layoutInflater).also { setContentView(it.root) }

        // onCreate parses the launch extras before any view model or view setup happens.
        intent?.let {
            // Missing any of these three extras finishes the screen before setupViewModel and
            // setupViews run. This also lets performSignUp later rely on mobileOrEmail being
            // non-null.
            if (it.getStringExtra("param_mobile_number_or_email") == null || it.getParcelableExtra<Parcelable>(
                    "param_details") == null || it.getStringExtra(
                    "param_country_code") == null) {
                finish()
                return
            }

            if (it.getParcelableExtra<Parcelable?>("param_truecaller_profile") != null) {
                trueProfile = it.getParcelableExtra("param_truecaller_profile")
            }

            // The token and session are copied only as a pair, and only when the session id is
            // non-zero.
            if (it.getStringExtra("param_otp_token") != null && it.getLongExtra(
                    "param_session_id", 0
                ) != 0L
            ) {
                sessionId = it.getLongExtra("param_session_id", 0)
                otpToken = it.getStringExtra("param_otp_token") ?: ""
            }
            mobileOrEmail = it.getStringExtra("param_mobile_number_or_email")
            loginType = it.getIntExtra("param_login_type", 0)
            if (loginType == 0) isTypeZeroLogin = true
            userModel = it.getParcelableExtra("param_details")
            countryCode = it.getStringExtra("param_country_code") ?: ""

            mobileVerificationRequired = it.getIntExtra(
                "param_is_mobile_verification_required",
                AppConstants.TriState.NO.value
            )
            it.getIntExtra(
                "param_is_retry_via_call_enabled", AppConstants.TriState.YES.value
            )

            // The country list is stored with letter headers added, for example [Albania, Algeria,
            // Brazil] becomes [A, Albania, Algeria, B, Brazil].
            if (it.getParcelableArrayListExtra<CountryResponse?>("param_country") != null) {
                countries = it.getParcelableArrayListExtra("param_country")
                countries = ArrayList(groupCountriesByLetter(countries))
            }

            startedByGuest = it.getIntExtra("param_startedby_guest", AppConstants.TriState.NO.value)
            val isEmailRequired = it.getIntExtra("param_is_email_required", AppConstants.TriState.NO.value) == AppConstants.TriState.YES.value

            parentLoginAvailable =
                (it.getIntExtra("param_parent_login_available", AppConstants.TriState.NO.value) == AppConstants.TriState.YES.value)

            signUpInfoType = it.getIntExtra("param_sign_up_info_type", -1)
            secondaryVisible = it.getIntExtra("param_is_secondary_visible", -1)
            whatsappId = it.getStringExtra("param_whatsapp_id")
        }

        setupViewModel()
        setupViews()
    }

    /**
     * Picking a country clears the typed mobile and ends the type-zero shortcut. From then on, a
     * valid number follows the mobileVerificationRequired rule in onSubmitClick.
     */
    override fun onCountrySelected(countryResponse: CountryResponse) {
        isTypeZeroLogin = false
        binding.etMobile.setText("")
        selectedCountry = countryResponse
        binding.tvCountryCode.text = countryResponse.countryISO
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // 1354 is the request code used in openLoginBottomSheet. A cancelled or failed result
        // leaves the token, the session and the form unchanged.
        if (requestCode == 1354 && resultCode == RESULT_OK) {
            // OTP verification completed, retry signup
            otpToken = intent?.getStringExtra("param_otp_token") ?: ""
            // Missing result extras fall back to "" and 0 before sign-up is retried.
            sessionId = intent?.getLongExtra("param_session_id", 0) ?: 0L
            performSignUp()
        }
    }

    /**
     * If a guest flow started this screen, going back restarts at the splash screen in a fresh
     * task. Otherwise the already-entered identifier is returned to the caller as
     * "param_email_num".
     */
    override fun onBackPressed() {
        if (ViewUtils.isYes(startedByGuest)){
            val intent = Intent(this, KSplashActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
        } else {
            val intent = Intent().apply {
                putExtra("param_email_num", mobileOrEmail)
            }
            setResult(RESULT_OK, intent)
            finish()
        }
        super.onBackPressed()
    }

    // Click handlers
    fun onParentLoginInfoClick(view: View) {
        showParentLoginInfo()
    }

    fun onNameFieldClick(view: View) {
        if (!nameToastShown) {
            showToast(getString(R.string.name_has_been_set_by_your_tutor), true)
            nameToastShown = true
        }
    }

    /**
     * The progress bar is visible only while loading, and submit is disabled for that time so a
     * second sign-up cannot start.
     */
    private fun onSignUpStateChanged(state: Resource) {
        binding.progressBar.visibility = ViewUtils.toVisibility(state.status == Status.LOADING)

        when (state.status) {
            Status.LOADING -> {
                binding.btnSubmit.isEnabled = false
            }
            Status.SUCCESS -> {
                // OPEN_OTP sends the user to verification, and that result later calls
                // performSignUp again. OPEN_HOME first identifies the user to the analytics SDK
                // when a unique id exists.
                if (state.data == SignUpDestination.OPEN_OTP) {
                    openLoginBottomSheet()
                }
                else if(state.data == SignUpDestination.OPEN_HOME) {
                    viewModel.getDataManager().getUserUniqueId()?.let {
                        AnalyticsSdk.identify(
                            it
                        )
                    }
                    navigateToHome()
                }
                // Any other success payload simply re-enables submit.
                binding.btnSubmit.isEnabled = true
            }
            Status.ERROR -> {
                binding.btnSubmit.isEnabled = true
            }
            else -> {

            }
        }
    }

    /**
     * Checks run in order and the first failure shows its error and stops: name, then the typed
     * email (empty or invalid after trimming) or the typed mobile (empty), depending on loginType
     * and which field is enabled. The mobile format is then checked only when the mobile field has
     * text and the shown country code equals countryIso once "+" is removed. For example, "44" and
     * "+44" match, while "+1" does not match and skips the format check.
     */
    fun onSubmitClick(
        binding: ActivitySignupV2Binding, countryIso: String?, mobileRegex: Regex?, view: View
    ) {
        // Name validation
        if (TextUtils.isEmpty(binding.etName.text.toString())) {
            binding.tvErrorName.text = getString(R.string.fill_this_too)
            binding.tvErrorName.visibility = View.VISIBLE
            ViewUtils.highlightError(binding.tvErrorName)
            return
        }

        // With loginType 0 and email turned off, neither the email nor the mobile emptiness check
        // applies.
        if (loginType == 0 && isEmailEnabled) {
            // Email validation when required
            if (TextUtils.isEmpty(binding.etEmail.text.toString())) {
                binding.tvErrorEmail.text = getString(R.string.enter_valid_email)
                binding.tvErrorEmail.visibility = View.VISIBLE
                ViewUtils.highlightError(binding.tvErrorEmail)
                return
            }
            if (!TextUtils.isEmpty(binding.etEmail.text.toString()) && !viewModel.isValidEmail(
                    binding.etEmail.text.toString().trim { it <= ' ' }
                )
            ) {
                binding.tvErrorEmail.text = getString(R.string.enter_valid_email)
                binding.tvErrorEmail.visibility = View.VISIBLE
                ViewUtils.highlightError(binding.tvErrorEmail)
                return
            }
        } else if (loginType == 1 && isMobileEnabled && TextUtils.isEmpty(binding.etMobile.text.toString())) {
            // Mobile validation when required
            binding.tvErrorPhone.text = getString(R.string.enter_valid_mobile)
            binding.tvErrorPhone.visibility = View.VISIBLE
            ViewUtils.highlightError(binding.tvErrorPhone)
            return
        }

        // Mobile number format is only checked for the organisation's own country code
        if (!TextUtils.isEmpty(binding.etMobile.text.toString()) &&
            countryIso?.replace("+", "") == binding.tvCountryCode.text.toString().replace("+", "")
        ) {
            // For loginType 0 the number checked is the already-known mobileOrEmail, not the field
            // text.
            if (ViewUtils.isValidMobile(
                    if (loginType == 0) mobileOrEmail else binding.etMobile.text.toString(),
                    mobileRegex
                )
            ) {
                if (isTypeZeroLogin) {
                    performSignUp()
                } else if (mobileVerificationRequired == AppConstants.TriState.YES.value) {
                    openLoginBottomSheet()
                } else {
                    performSignUp()
                }
            } else {
                binding.tvErrorPhone.text = getString(R.string.invalid_mobile_info)
                binding.tvErrorPhone.visibility = View.VISIBLE
                ViewUtils.highlightError(binding.tvErrorPhone)
            }
        } else {
            performSignUp()
        }
    }
    /**
     * The dialog gets the header-grouped list, or an empty one if no countries were passed in. A
     * choice comes back through onCountrySelected.
     */
    fun onCountryPickerClick(view: View) {
        val country = selectedCountry ?: return
        val countries: ArrayList<CountryResponse> = countries ?: ArrayList()
        val dialog = CountryPickerDialog(this, country, countries, this)
        dialog.initView()
        dialog.show()
    }

    fun onBackClick(view: View) = onBackPressed()

    fun onParentCheckChanged(button: CompoundButton, checked: Boolean) {
        binding.tvParentNote.visibility = if (checked) View.VISIBLE else View.GONE
    }

    private fun dismissDialog(dialog: AlertDialog, view: View) = dialog.dismiss()

    /**
     * Students log an app-launch event and go to the student home. Other users go to login landing
     * or the tutor home, as the view model decides. In every case the task is cleared, so back
     * cannot return to sign-up.
     */
    private fun navigateToHome() {
        val intent: Intent
        if (viewModel.isStudent()) {
            viewModel.logAppEvent(AppEvent.APP_LAUNCH.eventId, null, null, null, null)
            EventTracker.track(this, "new_user_registered", null)
            intent = Intent(this, StudentHomeActivity::class.java)
        }
        else {
            intent = if (viewModel.shouldOpenLoginLanding()) {
                Intent(this, LoginLandingActivity::class.java)
            } else {
                Intent(this, HomeActivity::class.java)
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // A pending trial-class request extra is passed on to the home screen.
        if (getIntent().hasExtra("OPEN_TRIAL_CLASS_REQUEST")) {
            intent.putExtra(
                "OPEN_TRIAL_CLASS_REQUEST",
                getIntent().getParcelableExtra<Parcelable?>("OPEN_TRIAL_CLASS_REQUEST")
            )
        }
        startActivity(intent)

        /*---------- Analytics Start ----------*/
        val userName = viewModel.getDataManager().getUserName()
        val userId = viewModel.getDataManager().getUserId()
        val userType = viewModel.getDataManager().getUserType()
        AnalyticsHelper.setUserDetails(userName, userId, userType, this)
        // The same properties go with both signed_up and logged_in. signup_source depends only on
        // whether a caller-ID profile was passed in.
        val eventProps=hashMapOf<String, Any>()
        if (trueProfile != null) {
            eventProps["signup_source"] = AppConstants.CallerIdProvider.TRUECALLER.value
        } else {
            eventProps["signup_source"] = AppConstants.CallerIdProvider.DEFAULT.value
        }
        Analytics.logEvent(
            "signed_up",
            eventProps,
            this
        )
        Analytics.logEvent(
            "logged_in",
            eventProps,
            this
        )
        /*---------- Analytics End ----------*/

        finish()
    }

    /**
     * Inserts a header item, a new CountryResponse holding the upper-cased first letter with
     * isHeader set, whenever an item's first letter differs from the previous item's, ignoring
     * case. A null list gives an empty result, and every countryname must be non-null and
     * non-empty. Letters are grouped only if they are adjacent, so an input of [Chad, Aruba, Cuba]
     * gets C, A and C headers.
     */
    fun groupCountriesByLetter(list: ArrayList<CountryResponse>?): ArrayList<CountryResponse> {
        val grouped = ArrayList<CountryResponse>()
        list?.let {
            for ((index, item) in list.withIndex()) {
                when {
                    index == 0 -> {
                        val newCountry = CountryResponse().apply {
                            countryname = item.countryname!![0].toString().uppercase(Locale.getDefault())
                            isHeader = true
                        }
                        grouped.add(newCountry)
                        grouped.add(item)
                    }

                    item.countryname!![0].toString().lowercase(Locale.getDefault()) == it[index - 1].countryname!![0].toString()
                        .lowercase(Locale.getDefault()) -> {
                        grouped.add(item)
                    }

                    else -> {
                        val newItem = CountryResponse().apply {
                            countryname = item.countryname!![0].toString().uppercase(Locale.getDefault())
                            isHeader = true
                        }
                        grouped.add(newItem)
                        grouped.add(item)
                    }
                }
            }
        }
        return grouped
    }

    /**
     * Returns the first country whose courtryCode equals countryCode, ignoring case. It returns
     * null when the list is null, empty or has no match.
     */
    fun findCountryByCode(): CountryResponse? {
        return countries?.takeIf { it.isNotEmpty() }
            ?.firstOrNull { it.courtryCode.equals(countryCode, true) }
    }

    /**
     * Mirrors the emptiness rules of onSubmitClick without the email-format or mobile-pattern
     * checks. Unlike onSubmitClick's isEmpty test, a name made only of spaces counts as missing
     * here.
     */
    fun updateSubmitButton() {
        val isButtonDisabled =
            binding.etName.text.isNullOrBlank() || (loginType == 0 && isEmailEnabled && binding.etEmail.text.isNullOrBlank()) || (loginType == 1 && isMobileEnabled && binding.etMobile.text.isNullOrBlank())

        binding.btnSubmit.isEnabled = !isButtonDisabled
    }

    /**
     * The typed field supplies one contact value and mobileOrEmail supplies the other. With
     * loginType 0, for example, the email comes from the field and the mobile from mobileOrEmail.
     */
    fun performSignUp() {
        val name = binding.etName.text.toString().trim { it <= ' ' }
        val email = if (loginType == 0) {
            binding.etEmail.text.toString().trim { it <= ' ' }
        } else {
            mobileOrEmail!!
        }

        val mobile = if (loginType == 0) {
            mobileOrEmail!!
        } else {
            binding.etMobile.text.toString().trim { it <= ' ' }
        }
        // Strips spaces, "+" and commas, so "+ 44" becomes "44". The org's code is used when no
        // country is selected.
        val code = when {
            !TextUtils.isEmpty(selectedCountry?.countryISO) -> selectedCountry!!.countryISO!!.trim { it <= ' ' }
                .replace("+", "").replace(" ", "").replace(",", "")

            else -> viewModel.getDataManager().getOrgSettings()?.data?.countryISO ?: "91"
        }

        // A type already set on the passed-in user wins over the parent checkbox. The role
        // defaults to student.
        val role = if (!ViewUtils.isUnset(userModel?.type)) {
            userModel?.type
        } else if (binding.cbParent.isChecked) {
            AppConstants.UserRole.PARENT.value
        } else {
            AppConstants.UserRole.STUDENT.value
        }
        // The fingerprint is computed asynchronously at the STABLE level, and its callback starts
        // a coroutine on the main dispatcher so signUpWithFingerprint runs there with the values
        // captured above.
        fingerprinter.getFingerprint(StabilityLevel.STABLE) { fingerPrintResult ->
            CoroutineScope(Dispatchers.Main).launch {
                signUpWithFingerprint(
                    this@SignUpActivityV2,
                    role,
                    name,
                    code,
                    email,
                    mobile,
                    fingerPrintResult
                )
            }
        }
    }

    /**
     * The window background is made transparent so only the inflated layout's own background
     * shows. The button and back both dismiss the dialog.
     */
    fun showParentLoginInfo() {
        val builder = AlertDialog.Builder(this)
        val dialogView = layoutInflater.inflate(R.layout.dialog_parent_login_info, null)
        builder.setView(dialogView)
        builder.setCancelable(true)
        val dialog = builder.create()
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialogView.findViewById<AppCompatButton>(R.id.btnUnderStood)
            .setOnClickListener { view -> dismissDialog(dialog, view) }
        dialog.show()
    }

    /**
     * Builds a verification-only deeplink carrying the typed identifier: the mobile for loginType
     * 1, the email for loginType 0 with email turned on, otherwise "".
     */
    fun openLoginBottomSheet() {
        val deeplinkModel = DeeplinkModel().apply {
            setScreen("UTIL_LOGIN_REGISTRATION")
            setParamOne("verification_only")
            setParamTwo(
                when {
                    loginType == 1 -> binding.etMobile.text?.toString() // Mobile
                    loginType == 0 && isEmailEnabled -> binding.etEmail.text?.toString() // Email
                    else -> ""
                }
            )
        }

        val intent = Intent(this, LoginBottomSheetActivity::class.java).apply {
            putExtra("DEEPLINK_MODEL", deeplinkModel)
        }
        // The result comes back to onActivityResult under the same 1354 code.
        startActivityForResult(intent, 1354)
    }

    /**
     * Does nothing without userModel. Each non-empty field from it is filled in, greyed and made
     * non-editable.
     */
    fun populateFields() {
        userModel?.let { user ->
            // Name handling
            if (!TextUtils.isEmpty(user.name)) {
                binding.etName.setText(user.name)
                binding.nameContainer.setBackgroundResource(R.drawable.shape_rectangle_filled_gray_outline_gray_r6)
                binding.etName.setFocusable(false)
                binding.etName.inputType = InputType.TYPE_NULL
                binding.etName.setTextColor(ContextCompat.getColor(this, R.color.colorSecondaryText))
                binding.etName.setOnClickListener { onNameFieldClick(it) }
            } else {
                // With no name on the user, the caller-ID profile supplies "first last" and the
                // cursor moves to the end.
                trueProfile?.let {
                    binding.etName.setText("${it.firstName} ${it.lastName}")
                    binding.etName.setSelection(binding.etName.length())
                }
                binding.etName.setEnabled(true)
                binding.etName.setTextColor(ContextCompat.getColor(this, R.color.black))
            }

            // Mobile handling
            if (loginType == 1 && !TextUtils.isEmpty(user.mobile)) {
                var mobile = user.mobile ?: ""
                // Only numbers longer than ten characters lose one prefix, for example
                // "09876543210" becomes "9876543210" and "+919876543210" becomes "9876543210". A
                // ten-digit number is kept as is.
                if (mobile.length > 10) {
                    mobile = when {
                        mobile.startsWith("0") -> mobile.substring(1)
                        mobile.startsWith("91") -> mobile.substring(2)
                        mobile.startsWith("+91") -> mobile.substring(3)
                        else -> mobile
                    }
                }
                binding.etMobile.setText(mobile)
                binding.etMobile.setBackgroundResource(R.drawable.shape_rectangle_filled_gray_outline_gray_r6)
                binding.etMobile.setFocusable(false)
                binding.etMobile.inputType = InputType.TYPE_NULL
            }

            // Email handling
            if (loginType == 0 && !TextUtils.isEmpty(user.email)) {
                binding.etEmail.setText(user.email)
                binding.etEmail.setFocusable(false)
                binding.etEmail.inputType = InputType.TYPE_NULL
                binding.etEmail.setBackgroundResource(R.drawable.shape_rectangle_filled_gray_outline_gray_r6)
            } else {
                // The profile email is used only when the user model has none, or when loginType
                // is not 0.
                trueProfile?.let { profile ->
                    if (ViewUtils.hasValue(profile.email)) {
                        binding.etEmail.setText(profile.email)
                    }
                }
            }
        }
    }

    override fun onRetry(bundle: Bundle?, errorType: String?) = viewModel.handleAction(bundle, errorType)

    private fun setupViewModel() {
        // Injection has to happen before the factory is read on the next line.
        getActivityComponent()?.inject(this)
        viewModel = ViewModelProvider(this, viewModelFactory)[SignUpViewModel::class.java]

        // The observer is bound to this activity's lifecycle, so state updates stop once it is
        // destroyed.
        viewModel.getSignUpState().observe(this) {
            onSignUpStateChanged(it)
        }

        fingerprinterProvider = FingerprinterProvider(ValmeraApplication.context)
        fingerprinter = fingerprinterProvider.getFingerprinter(3)
    }

    /**
     * Flags are resolved first, because the layout choices below depend on them. Country lookup
     * and populateFields run last, after the text watchers are attached, so the setText calls in
     * populateFields reach those watchers.
     */
    private fun setupViews() {
        // Setup which fields are enabled based on signup info type
        when (signUpInfoType) {
            0 -> isEmailEnabled = false
            1 -> isMobileEnabled = false
        }

        // Setup country code
        viewModel.getDataManager().getOrgSettings()?.data?.countryISO?.let {
            binding.tvCountryCode.setText("+$it")
        }

        binding.ivBack.setOnClickListener { onBackClick(it) }

        // Setup parent checkbox visibility
        binding.groupParentLogin.visibility = if (parentLoginAvailable && ViewUtils.isUnset(userModel?.type)) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Setup UI based on login type and visibility settings
        when (loginType) {
            // Type 0 always hides the mobile layout. The email layout follows isEmailEnabled, and
            // otherwise secondaryVisible.
            0 -> {
                binding.layoutMobile.visibility = View.GONE
                if (isEmailEnabled) {
                    binding.tvTitle.text = getString(R.string.almost_done)
                    binding.tvSubtitle.text = getString(R.string.enter_name_and_email_address)
                    binding.layoutEmail.visibility = View.VISIBLE
                } else {
                    binding.tvTitle.text = getString(R.string.may_we_know_your_name)
                    binding.tvSubtitle.text = getString(R.string.please_enter_your_name)
                    if (secondaryVisible == 0) binding.layoutEmail.visibility = View.GONE
                    else if (secondaryVisible == 1) binding.layoutEmail.visibility = View.VISIBLE
                }
            }

            // Type 1 always hides the email layout, and any other loginType leaves both layouts as
            // inflated.
            1 -> {
                binding.tvTitle.text = getString(R.string.almost_done)
                binding.tvSubtitle.text = getString(R.string.enter_name_and_mobile_number)
                binding.layoutEmail.visibility = View.GONE
                if (isMobileEnabled) binding.layoutMobile.visibility = View.VISIBLE
                else if (secondaryVisible == 1) binding.layoutMobile.visibility = View.VISIBLE
                else if (secondaryVisible == 0) binding.layoutMobile.visibility = View.GONE
            }
        }

        val mobileRegexText = viewModel.getDataManager().getOrgSettings()?.data?.mobileRegex
        val mobileRegex = mobileRegexText?.toRegex()
        val countryCode = viewModel.getDataManager().getOrgSettings()?.data?.countryISO
        // For loginType 0 the known value is a phone number, so it is shown as "+<org
        // code>-<number>", for example "+44-7700900123". The email is shown as is.
        val mobileOrMailHtml = "<font color='#000000'>${
            if (loginType == 0) ("+$countryCode" + "-" + mobileOrEmail) else mobileOrEmail
        }</font>"

        // The two-argument fromHtml needs API 24; older devices use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) binding.tvLoggingInUsing.text =
            Html.fromHtml(getString(R.string.you_are_logging_in_using, mobileOrMailHtml), Html.FROM_HTML_MODE_LEGACY)
        else binding.tvLoggingInUsing.text = Html.fromHtml(getString(R.string.you_are_logging_in_using, mobileOrMailHtml))


        // Setup parent checkbox listener
        binding.cbParent.setOnCheckedChangeListener { button, checked ->
            onParentCheckChanged(
                button,
                checked
            )
        }
        //Setup parent info dialog
        binding.ivParentInfo.setOnClickListener { onParentLoginInfoClick(it) }

        // Setup submit  button
        binding.btnSubmit.setOnClickListener { onSubmitClick(binding, countryCode, mobileRegex, it) }
        // Submit starts disabled and is re-enabled by sign-up state changes or by
        // updateSubmitButton.
        binding.btnSubmit.isEnabled = false

        // Setup country code click
        binding.tvCountryCode.setOnClickListener { onCountryPickerClick(it) }

        // Setup text watchers
        binding.etName.addTextChangedListener(NameTextWatcher(binding, this))
        binding.etEmail.addTextChangedListener(EmailTextWatcher(binding, this))
        binding.etMobile.addTextChangedListener(MobileTextWatcher(binding, this))

        // Initialize selected country
        selectedCountry = findCountryByCode()

        // Populate fields with existing data
        populateFields()
    }
}
