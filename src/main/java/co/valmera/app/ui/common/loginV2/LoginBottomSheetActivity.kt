/*
 * onCreate sends the code at once and stores the session id from the reply. The Verify button
 * sends that id with the typed code, and the token from the reply goes back to the caller. Both
 * calls go through call, which runs them off the main thread and toasts any error.
 */
package co.valmera.app.ui.common.loginV2

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseActivity
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The OTP step: sends a code to the mobile number or email in the deeplink's paramTwo and, once the
 * typed code is verified, answers RESULT_OK with param_otp_token and param_session_id.
 */
class LoginBottomSheetActivity : BaseActivity() {
    private val disposables = CompositeDisposable()
    private val dataManager get() = (application as ValmeraApplication).getDataManager()
    /**
     * Stays 0 until the send reply arrives, so tapping Verify before then sends 0.
     */
    private var sessionId = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_bottom_sheet)
        // A missing model or paramTwo gives an empty identifier, which is still sent.
        val identifier = (intent.getSerializableExtra("DEEPLINK_MODEL") as? DeeplinkModel)?.paramTwo.orEmpty()
        findViewById<TextView>(R.id.tvOtpSentTo).text = getString(R.string.enter_otp, identifier)
        call(dataManager.sendOtp(JsonObject().apply { addProperty("identifier", identifier) })) {
            sessionId = it.get("sessionId").asLong
        }
        findViewById<Button>(R.id.btnVerify).setOnClickListener {
            val body = JsonObject().apply {
                addProperty("sessionId", sessionId)
                addProperty("otp", findViewById<EditText>(R.id.etOtp).text.toString())
            }
            call(dataManager.verifyOtp(body)) {
                // The session id is put as a Long, which LoginLandingActivity reads back with
                // getLongExtra.
                setResult(RESULT_OK, Intent().putExtra("param_otp_token", it.get("otpToken").asString)
                    .putExtra("param_session_id", sessionId))
                finish()
            }
        }
    }

    /**
     * An error toast shows the Retrofit error message when there is one, else the generic text,
     * and the screen stays open either way.
     */
    private fun call(call: Observable<JsonObject>, onSuccess: (JsonObject) -> Unit) {
        disposables.add(call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(onSuccess) { showToast((it as? RetrofitException)?.getErrorMessage() ?: getString(R.string.some_error)) })
    }

    override fun onDestroy() {
        // Disposing drops pending replies so that they never reach a destroyed activity.
        disposables.dispose()
        super.onDestroy()
    }
}
