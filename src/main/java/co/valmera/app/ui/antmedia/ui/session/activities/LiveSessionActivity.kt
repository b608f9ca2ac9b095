/*
 * Screen that joins a live session through SessionViewModel and shows the session title and the
 * stream or room it joined. createIntent packs the launch options as extras. onCreate reads the
 * title, the new-service flag and the session id, hands them to the view model and starts the
 * join. Its two observers write whichever join response arrives into the room label.
 */
package co.valmera.app.ui.antmedia.ui.session.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.common.deeplink.ParamList
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel.Companion.UiAction
import io.reactivex.disposables.CompositeDisposable
import viewmodel.SessionViewModel

/**
 * The live room. The class itself is a stream the service serves, so the screen joins the
 * session and names the stream or room it joined.
 */
class LiveSessionActivity : BaseActivity() {

    companion object {
        /**
         * Every argument goes into an extra under a fixed key, and the keys read in onCreate must
         * match these strings.
         */
        fun createIntent(
            context: Context,
            isTutor: Boolean,
            sessionId: String,
            isDeeplink: Boolean,
            existingSession: String?,
            whoCalledMe: String,
            deeplinkData: String?,
            isAgora: Int,
            paramListJson: String?,
            extraInfo: String,
            isTrialClass: Boolean,
            isNewServiceEnabled: Boolean,
            lensFacing: Int,
            isPrivateChatEnabled: Boolean,
            paramList: ParamList?,
            sessionTitle: String
        ): Intent =
            Intent(context, LiveSessionActivity::class.java)
                .putExtra("PARAM_IS_TUTOR", isTutor)
                .putExtra("LIVE_SESSION_ID", sessionId)
                .putExtra("PARAM_IS_DEEPLINK", isDeeplink)
                .putExtra("PARAM_IS_EXISTING_SESSION", existingSession)
                .putExtra("PARAM_WHO_CALLED_ME", whoCalledMe)
                .putExtra("PARAM_DEEPLINK_DATA", deeplinkData)
                .putExtra("PARAM_IS_AGORA", isAgora)
                .putExtra("PARAM_LIST", paramListJson)
                .putExtra("PARAM_EXTRA_INFO", extraInfo)
                .putExtra("PARAM_IS_TRIAL_CLASS", isTrialClass)
                .putExtra("PARAM_IS_NEW_SERVICE_ENABLED", isNewServiceEnabled)
                .putExtra("PARAM_LENS_FACING", lensFacing)
                .putExtra("PARAM_IS_PRIVATE_CHAT_ENABLED", isPrivateChatEnabled)
                .putExtra("PARAM_PARAM_LIST", paramList)
                .putExtra("PARAM_TITLE", sessionTitle)
    }

    /**
     * Lazy, so it is first fetched in onCreate; vmFactory is BaseActivity's getVmFactory, which
     * builds it through this screen's component.
     */
    private val viewModel: SessionViewModel by lazy {
        ViewModelProvider(this, vmFactory)[SessionViewModel::class.java]
    }
    private val events = CompositeDisposable()

    /**
     * The retry dialog's Retry button hands its bundle and error type to the view model.
     */
    override fun onRetry(bundle: Bundle?, errorType: String?) = viewModel.handleAction(bundle, errorType)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_session)
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("PARAM_TITLE")
        val room = findViewById<TextView>(R.id.tv_room)
        viewModel.getJoinSessionResponse().observe(this) {
            // The older join response names a stream id and the V3 response names an hms room id;
            // both fill the same label.
            room.text = getString(R.string.live_class_joined, it.data.streamId)
        }
        viewModel.getJoinSessionResponseV3().observe(this) {
            room.text = getString(R.string.live_class_joined, it.data.hms.roomId)
        }
        // ShowError events on the app event bus become toasts for the whole life of the screen,
        // not only while it is in front, until onDestroy clears the subscription.
        events.add(
            ValmeraApplication.getInstance().getEventBus().toObservable()
                .ofType(UiAction.ShowError::class.java)
                .subscribe { showToast(it.message) }
        )
        viewModel.setNewServiceEnabled(intent.getBooleanExtra("PARAM_IS_NEW_SERVICE_ENABLED", false))
        // A missing or non-numeric id becomes -1, so "42" gives 42 and "abc" gives -1.
        viewModel.setSessionId(intent.getStringExtra("LIVE_SESSION_ID")?.toIntOrNull() ?: -1)
        // Called last, after the observers are attached and the flag and id are set.
        viewModel.joinSession()
    }

    override fun onDestroy() {
        events.clear()
        super.onDestroy()
    }
}
