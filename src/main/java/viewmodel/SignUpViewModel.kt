/*
 * Sign-up and OTP login both go through send. send posts loading, then posts OPEN_OTP when the
 * server asks for verification. Otherwise it saves the login, the user and the unique id, then
 * posts OPEN_HOME. Any failure runs the base error handling, then posts ERROR. lookUpUser is
 * separate: its answer goes straight to the caller's callback and never touches signUpState. The
 * remaining members are small helpers for email checks, routing and analytics.
 */
package viewmodel

import android.app.Application
import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import analytics.Analytics
import base.Resource
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.common.signup.SignUpDestination
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.JsonObject
import data.DataManager
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import rx.SchedulerProvider
import javax.inject.Inject

/**
 * The sign-up: sends the form with the device fingerprint and, once verified, the OTP token. The
 * answer either asks for the OTP step or holds the new session, which is saved before home opens.
 * The login landing signs a signed-up user in through the same answer.
 */
class SignUpViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val schedulerProvider: SchedulerProvider,
    application: Application,
    firebaseMessaging: FirebaseMessaging,
    compositeDisposable: CompositeDisposable
) : BaseViewModel(dataManager, schedulerProvider, application, firebaseMessaging, compositeDisposable) {

    /**
     * Shared by signUp and logIn, so the outcome of the latest call overwrites any earlier one.
     */
    private val signUpState = MutableLiveData<Resource>()

    fun getSignUpState(): LiveData<Resource> = signUpState

    fun getDataManager() = dataManager

    /**
     * matches() needs the whole string to fit Android's EMAIL_ADDRESS pattern, so a leading or
     * trailing space fails.
     */
    fun isValidEmail(email: String) = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /** A parent goes on through the login landing; a tutor to the tutor home. */
    fun shouldOpenLoginLanding() = isParent()

    fun logAppEvent(eventId: String, vararg params: Any?) {
        val props = HashMap<String, Any>()
        // Keys follow argument position and null entries are skipped without shifting:
        // logAppEvent(id, "a", null, 3) sends param1=a and param3=3.
        params.forEachIndexed { index, value -> if (value != null) props["param${index + 1}"] = value }
        Analytics.logEvent(eventId, props, getApplication())
    }

    fun signUp(role: Int?, name: String, code: String, email: String, mobile: String, fingerprint: String,
               otpToken: String, sessionId: Long) {
        val body = JsonObject().apply {
            addProperty("name", name)
            addProperty("email", email)
            addProperty("mobile", mobile)
            addProperty("countryCode", code)
            // A null role makes addProperty store a JSON null for type.
            addProperty("type", role)
            addProperty("fingerprint", fingerprint)
            // The OTP pair is sent only when both are present; an empty token or a session id of 0
            // sends the form without them.
            if (otpToken.isNotEmpty() && sessionId != 0L) {
                addProperty("otpToken", otpToken)
                addProperty("sessionId", sessionId)
            }
        }
        send(dataManager.signUp(body))
    }

    /** Signs a signed-up user in with the verified OTP; the session is saved as a sign-up's is. */
    fun logIn(otpToken: String, sessionId: Long) = send(dataManager.logIn(JsonObject().apply {
        addProperty("otpToken", otpToken)
        addProperty("sessionId", sessionId)
    }))

    /** Looks a mobile number or email up: whether its user has signed up, else the record a tutor added, if any. */
    fun lookUpUser(identifier: String, onAnswer: (JsonObject) -> Unit) {
        getDisposables().add(dataManager.lookUpUser(JsonObject().apply { addProperty("identifier", identifier) })
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe(onAnswer) { handleError(it as? RetrofitException, null, null) })
    }

    private fun send(call: Observable<JsonObject>) {
        signUpState.value = Resource.loading()
        getDisposables().add(call
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                // A missing verificationRequired counts as not required, so the answer is read as
                // a completed login.
                if (it.get("verificationRequired")?.asInt == 1) {
                    signUpState.value = Resource.success(SignUpDestination.OPEN_OTP)
                } else {
                    // The whole answer is mapped to UserLoginDetails and saved through the base
                    // class before home opens.
                    val details = Gson().fromJson(it, UserLoginDetails::class.java)
                    saveLoginDetails(details)
                    saveUserDetails(details)
                    // A missing uniqueId passes null to setUserUniqueId.
                    dataManager.setUserUniqueId(it.getAsJsonObject("user").get("uniqueId")?.asString)
                    signUpState.value = Resource.success(SignUpDestination.OPEN_HOME)
                }
            }, {
                handleError(it as? RetrofitException, null, null)
                // ERROR is posted after handleError, so observers get it even when the failure was
                // not a RetrofitException.
                signUpState.value = Resource(ResourceStatus.ERROR)
            }))
    }
}
