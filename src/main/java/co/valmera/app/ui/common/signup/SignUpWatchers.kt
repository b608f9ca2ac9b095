/*
 * signUpWithFingerprint passes the form fields and the fingerprint string from a FingerprintResult
 * to the view model's signUp. The watchers share one base that ignores the text itself and reacts
 * only after each edit. Each subclass binds that base to one field's error view in the sign-up
 * binding.
 */
package co.valmera.app.ui.common.signup

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.fingerprintjs.android.fingerprint.FingerprintResult
import databinding.ActivitySignupV2Binding
import viewmodel.SignUpViewModel

/** Sends the form through the screen's view model, with the OTP token the screen holds, if any. */
fun signUpWithFingerprint(activity: SignUpActivityV2, role: Int?, name: String, code: String, email: String,
                          mobile: String, result: FingerprintResult) {
    // The provider returns the activity's existing view model when there is one, so the call
    // reaches the same instance the activity gets for SignUpViewModel.
    ViewModelProvider(activity, activity.viewModelFactory)[SignUpViewModel::class.java]
        .signUp(role, name, code, email, mobile, result.fingerprint, activity.otpToken, activity.sessionId)
}

/** A typed change hides the field's error and updates the submit button. */
abstract class FieldWatcher(private val error: TextView, private val activity: SignUpActivityV2) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        error.visibility = View.GONE
        activity.updateSubmitButton()
    }
}

/**
 * Each field's watcher is given that field's own error view, so typing in one field hides only its
 * error.
 */
class NameTextWatcher(binding: ActivitySignupV2Binding, activity: SignUpActivityV2) : FieldWatcher(binding.tvErrorName, activity)

class EmailTextWatcher(binding: ActivitySignupV2Binding, activity: SignUpActivityV2) : FieldWatcher(binding.tvErrorEmail, activity)

class MobileTextWatcher(binding: ActivitySignupV2Binding, activity: SignUpActivityV2) : FieldWatcher(binding.tvErrorPhone, activity)
