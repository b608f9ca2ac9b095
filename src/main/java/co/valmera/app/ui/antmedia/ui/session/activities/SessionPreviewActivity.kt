/*
 * Runs the pre-join preview screen for a live session. It copies intent extras into
 * SessionViewModel and asks for camera and microphone permission. Only once both are held does it
 * bind a CameraX preview and create the audio recorder, amplitude meter and main-thread handler
 * that AmplitudeListener uses, and onResume and onPause start and stop that recorder. The video,
 * mic and lens controls change view-model state, rebinding or unbinding the camera as needed, and
 * the join button passes the collected choices to LiveSessionActivity and closes this screen.
 */
package co.valmera.app.ui.antmedia.ui.session.activities

import android.Manifest.permission.CAMERA
import android.Manifest.permission.RECORD_AUDIO
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import amplitude.AmplitudeMeter
import analytics.Analytics
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.R
import co.valmera.app.data.model.common.deeplink.ParamList
import co.valmera.app.ui.antmedia.ui.session.views.StepProgressBar
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.AppConstants
import com.bumptech.glide.Glide
import com.google.common.util.concurrent.ListenableFuture
import com.google.gson.Gson
import data.DataManager
import databinding.SessionPreviewBinding
import extensions.gone
import extensions.isNotNullOrEmpty
import extensions.visible
import javax.inject.Inject
import recorder.AudioRecorder
import utils.AppLogger
import utils.PermissionUseCase
import viewmodel.LiveSessionViewModel
import viewmodel.SessionViewModel

class SessionPreviewActivity : BaseActivity() {

    companion object {
        private const val TAG = "SessionPreviewActivity"

        /**
         * The extra keys written here are the ones onCreate and loadIntentData read back, so a
         * renamed key must change in both places.
         */
        fun createIntent(
            context: Context,
            isTutor: Boolean,
            sessionID: String,
            isDeeplink: Boolean,
            existingSession: String?,
            whoCalledMe: String,
            isTrialClass: Boolean?,
            isAgora: Int?,
            liveSessionName: String?,
            type: Int,
            isNewServiceEnabled: Boolean
        ): Intent =
            Intent(context, SessionPreviewActivity::class.java)
                .putExtra("PARAM_IS_TUTOR", isTutor)
                .putExtra("LIVE_SESSION_ID", sessionID)
                .putExtra("PARAM_IS_DEEPLINK", isDeeplink)
                .putExtra("PARAM_IS_EXISTING_SESSION", existingSession)
                .putExtra("PARAM_WHO_CALLED_ME", whoCalledMe)
                .putExtra("PARAM_IS_TRIAL_CLASS", isTrialClass)
                .putExtra("PARAM_IS_AGORA", isAgora)
                .putExtra("PARAM_TITLE", liveSessionName)
                .putExtra("PARAM_TYPE", type)
                .putExtra("PARAM_IS_NEW_SERVICE_ENABLED", isNewServiceEnabled)
    }

    @Inject
    lateinit var dataManager: DataManager

    /**
     * Created lazily from the base class's vmFactory; AmplitudeListener reaches it through this
     * internal property in onAudioData.
     */
    internal val viewModel: SessionViewModel by lazy {
        ViewModelProvider(
            this,
            vmFactory
        )[SessionViewModel::class.java]
    }

    override fun onRetry(bundle: Bundle?, errorType: String?) = viewModel.handleAction(bundle, errorType)

    /**
     * Lazy, so the listener holding this activity is only built when initSessionCallbacks creates
     * the recorder.
     */
    private val amplitudeListener: AmplitudeListener by lazy { AmplitudeListener(this) }
    /**
     * Stays null until initSessionCallbacks runs after permissions are granted; until then
     * AmplitudeListener posts nothing.
     */
    internal var uiHandler: Handler? = null

    private lateinit var binding: SessionPreviewBinding
    /**
     * Null until requestCameraProvider runs, so the video and lens controls leave the camera alone
     * before permission is granted.
     */
    private var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is added, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // FLAG_SECURE keeps the preview out of screenshots and non-secure displays; keep-screen-on
        // stops the device sleeping while the camera shows.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        savedInstanceState?.putBoolean("IS_PERMISSION_DIALOG_CANCELABLE", false)
        super.onCreate(savedInstanceState)
        binding = SessionPreviewBinding.inflate(layoutInflater)
        val liveSessionViewModel = ViewModelProvider(this, vmFactory)[LiveSessionViewModel::class.java]
        // Observers are attached before joinSession is called below, so either join response
        // reaches setPrivateChatHidden.
        observeViewModel()
        setContentView(binding.root)
        // Missing extras fall back to -1 for the type and false for the new-service flag.
        viewModel.setSessionType(intent?.getIntExtra("PARAM_TYPE", -1) ?: -1)
        viewModel.setNewServiceEnabled(intent?.getBooleanExtra("PARAM_IS_NEW_SERVICE_ENABLED", false) ?: false)
        setupFullscreenActionBar()
        loadIntentData()
        viewModel.joinSession()
        // dataManager is first read in click handlers and loadTutorAvatar, which all run after
        // this injection.
        getActivityComponent().inject(this)
        // Setup waits for both permissions; otherwise the result arrives in onPermissionResult,
        // which either starts setup or closes the screen.
        if (hasPermission(CAMERA) && hasPermission(RECORD_AUDIO)) {
            startCameraSetup()
        } else {
            askForPermissions(
                PermissionUseCase.CameraAudioPermission(
                    1026,
                    viewModel.getPermissionArray(RECORD_AUDIO, CAMERA)
                )
            )
        }
        setupViews()
        // The optional JSON parameter list is parsed with Gson; when the extra is absent the view
        // model receives null.
        val paramList: ParamList? = intent.getStringExtra("PARAM_LIST")?.let {
            Gson().fromJson(it, ParamList::class.java)
        }
        viewModel.setParamList(paramList)
    }

    override fun onPause() {
        super.onPause()
        // The recorder exists only after permission setup, so before then these calls do nothing.
        viewModel.getAudioRecorder()?.stopRecording()
    }

    override fun onResume() {
        super.onResume()
        // When permissions were already held, the recorder made during onCreate starts recording
        // here.
        viewModel.getAudioRecorder()?.startRecording()
    }

    override fun onPermissionResult(permissionUseCase: PermissionUseCase) {
        super.onPermissionResult(permissionUseCase)

        // Any other permission use case counts as a refusal: a toast is shown and the screen
        // closes.
        when (permissionUseCase) {
            is PermissionUseCase.CameraAudioPermission -> {
                if (permissionUseCase.isGranted()) startCameraSetup()
                else {
                    showToast(getString(R.string.camera_audio_permission_required))
                    finish()
                }
            }
            else -> {
                showToast(getString(R.string.camera_storage_permission_required))
                finish()
            }
        }
    }

    @SuppressLint("UnsafeOptInUsageError")
    private fun bindCameraUseCases(cameraProvider: ProcessCameraProvider) {
        // Clearing earlier bindings first lets a lens switch or a re-enabled video bind from an
        // empty state.
        cameraProvider.unbindAll()

        val preview = Preview.Builder()
            .build()

        val cameraSelector = CameraSelector
            .Builder()
            .requireLensFacing(viewModel.getLensFacing()) // FRONT and REAR are controlled by this var
            .build()
        // The preview draws into previewView and is then bound to this activity's lifecycle, so
        // CameraX starts and stops it along with the activity.
        preview.setSurfaceProvider(binding.previewView.getSurfaceProvider())

        // Bind to lifecycle
        cameraProvider.bindToLifecycle(this, cameraSelector, preview)
    }

    private fun loadIntentData() {
        AppLogger.d(TAG, "getIntentData: ")
        viewModel.setExistingSession(intent.getStringExtra("PARAM_IS_EXISTING_SESSION"))
        // The title goes both to the activity title, which setupViews later copies into tvTitle,
        // and to the view model, which gets an empty string when the extra is missing.
        title = intent.getStringExtra("PARAM_TITLE")
        viewModel.setSessionTitle(intent.getStringExtra("PARAM_TITLE") ?: "")
        viewModel.setWhoCalledMe(intent.getStringExtra("PARAM_WHO_CALLED_ME") ?: "")
        viewModel.setTrialClass(intent.getBooleanExtra("PARAM_IS_TRIAL_CLASS", false))
        viewModel.setIsAgora(intent.getIntExtra("PARAM_IS_AGORA", -1))

        // The id is set only when the extra is non-empty and not the literal text "null"; for
        // example, "1234" becomes 1234, and otherwise the view model keeps its own value.
        if (intent.getStringExtra("LIVE_SESSION_ID")
                .isNotNullOrEmpty() && intent.getStringExtra("LIVE_SESSION_ID") != "null"
        ) {
            viewModel.setSessionId(intent.getStringExtra("LIVE_SESSION_ID")?.toInt() ?: -1)
        }
    }

    // a hybrid session hides the private chat options
    private fun setPrivateChatHidden(hidden: Boolean) {
        // The four private-chat views always change visibility together.
        if (hidden) {
            binding.switchPrivateChat.gone()
            binding.tvCustomisations.gone()
            binding.tvPrivateChat.gone()
            binding.tvPrivateChatDescription.gone()
        } else {
            binding.switchPrivateChat.visible()
            binding.tvCustomisations.visible()
            binding.tvPrivateChat.visible()
            binding.tvPrivateChatDescription.visible()
        }
    }

    private fun setupFullscreenActionBar() {
        supportActionBar?.hide()
        // Immersive fullscreen: the status and navigation bars are hidden and the layout is drawn
        // behind them.
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE)
    }

    private fun observeViewModel() {
        viewModel.getJoinSessionResponse().observe(this) {
            setPrivateChatHidden(it.data.hybridSession)
        }
        // Both the older and the V3 join responses drive the same toggle; whichever arrives last
        // decides visibility.
        viewModel.getJoinSessionResponseV3().observe(this) {
            setPrivateChatHidden(it.data.hms.hybridSession)
        }
    }

    private fun initSessionCallbacks() {
        // Each audio buffer from the recorder reaches AmplitudeListener, which reads the meter set
        // on the next line.
        viewModel.setAudioRecorder(AudioRecorder(amplitudeListener))
        viewModel.setAmplitudeMeter(AmplitudeMeter())
        // A main-looper handler lets AmplitudeListener update views from its audio callbacks.
        uiHandler = Handler(Looper.getMainLooper())
    }

    private fun requestCameraProvider() {
        cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // The listener runs on the main executor once the future completes, so get() returns at
        // once and binding happens on the UI thread.
        cameraProviderFuture?.addListener({
            cameraProviderFuture?.get()?.let { cameraProvider ->
                bindCameraUseCases(cameraProvider)
            }
        }, ContextCompat.getMainExecutor(this))
    }

    private fun startCameraSetup() {
        // Reached only after both permissions are held, either from onCreate or from
        // onPermissionResult.
        requestCameraProvider()
        initSessionCallbacks()
    }

    private fun setupViews() {
        // title was already set from PARAM_TITLE by loadIntentData, which runs before this.
        binding.tvTitle.text = title

        binding.ivVideo.setOnClickListener {
            // The flag is flipped first and the branch follows the new value: turning video on
            // rebinds the preview and hides the avatar overlay, while turning it off unbinds
            // everything and shows the overlay.
            viewModel.setVideoEnabled(!viewModel.isVideoEnabled())
            if (viewModel.isVideoEnabled()) {
                cameraProviderFuture?.get()?.let {
                    bindCameraUseCases(it)
                }
                binding.ivVideo.setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_live_class_video_enabled
                    )
                )
                binding.ivVideo.background =
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.circular_bg_live_class_buttons_enabled
                    )
                viewModel.setVideoOn(true)
                binding.includeTutorVideoDisabledLayout.root.gone()
            } else {
                cameraProviderFuture?.get()?.unbindAll()
                viewModel.setVideoOn(false)
                binding.ivVideo.setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_live_class_video_disabled
                    )
                )
                binding.ivVideo.background =
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.circular_bg_live_class_buttons_disabled
                    )
                // The status text is set before loadTutorAvatar makes the overlay visible.
                updateStatusText()
                loadTutorAvatar()
            }
            val map = HashMap<String, Any>()
            map["status"] = viewModel.isVideoEnabled()
            // The event records the state after the toggle.
            Analytics.logEvent("live_class_preview_camera", map, this)
        }

        binding.ivMic.setOnClickListener {
            // This uses the same flip-then-branch pattern; turning the mic off also resets the
            // dots to -1, and because AmplitudeListener skips updates while the mic is disabled,
            // the bar stays cleared.
            viewModel.setMicEnabled(!viewModel.isMicEnabled())
            if (viewModel.isMicEnabled()) {
                binding.ivMic.setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_live_class_mic_enabled
                    )
                )
                binding.ivMic.background =
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.circular_bg_live_class_buttons_enabled
                    )
                viewModel.setMicOn(true)
                // The overlay text is refreshed even while video is on; it only becomes visible
                // once video is turned off.
                updateStatusText()
            } else {
                viewModel.setMicEnabled(false)
                binding.ivMic.setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_live_class_mic_disabled
                    )
                )
                binding.ivMic.background =
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.circular_bg_live_class_buttons_disabled
                    )
                viewModel.setMicOn(false)
                updateStatusText()
                findViewById<StepProgressBar>(R.id.spbVoiceStrength)
                    .setCurrentProgressDot(-1)
            }
            val map = HashMap<String, Any>()
            map["status"] = viewModel.isMicEnabled()
            Analytics.logEvent("live_class_preview_mic", map, this)
        }

        binding.ivBack.setOnClickListener {
            finish()
        }

        val spinnerAdapter = ArrayAdapter
            .createFromResource(
                this,
                R.array.live_class_camera_devices,
                android.R.layout.simple_spinner_item
            )
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.spinnerCamera.adapter = spinnerAdapter
        binding.spinnerCamera.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parentView: AdapterView<*>?,
                selectedItemView: View?,
                position: Int,
                id: Long
            ) {
                // Position 1 maps to LENS_FACING_FRONT and any other position to LENS_FACING_BACK;
                // the camera is rebound only while video is on, otherwise the new lens applies on
                // the next enable.
                viewModel.setLensFacing(
                    if (position == 1) CameraSelector.LENS_FACING_FRONT else CameraSelector.LENS_FACING_BACK
                )
                if (viewModel.isVideoEnabled()) {
                    cameraProviderFuture?.get()?.let {
                        bindCameraUseCases(it)
                    }
                }
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {
            }
        }
        // Starting on the second entry makes the front lens the default through the listener
        // above.
        binding.spinnerCamera.setSelection(1)

        val micSpinnerAdapter = ArrayAdapter
            .createFromResource(
                this, R.array.live_class_mic_devices,
                android.R.layout.simple_spinner_item
            )
        micSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.spinnerMic.adapter = micSpinnerAdapter

        binding.btnJoinSession.setOnClickListener {
            // The switch state is stored first, so isPrivateChatEnabled below reads the current
            // choice.
            updateTutorPrivateChat(binding.switchPrivateChat.isChecked)
            // The tutor flag comes from the stored user type compared with
            // AppConstants.UserRole.TUTOR, not from the PARAM_IS_TUTOR extra; the session id is
            // passed back as a string.
            startActivity(
                LiveSessionActivity.createIntent(
                    this,
                    dataManager.getUserType() == AppConstants.UserRole.TUTOR.value,
                    viewModel.getSessionId().toString(),
                    false,
                    viewModel.getExistingSession(),
                    viewModel.getWhoCalledMe(),
                    null,
                    viewModel.getIsAgora(),
                    intent.getStringExtra("PARAM_LIST"),
                    "",
                    viewModel.isTrialClass(),
                    viewModel.isNewServiceEnabled(),
                    viewModel.getLensFacing(),
                    viewModel.isPrivateChatEnabled(),
                    viewModel.getParamList(),
                    viewModel.getSessionTitle()
                )
            )
            // Finishing removes the preview from the back stack, so going back from the live
            // session does not return here.
            finish()
        }
    }

    private fun updateStatusText() {
        // Example: with both mic and video off, the combined message is shown; with mic on and
        // video off, the video-only message is shown.
        val message: String = if (!viewModel.isMicEnabled() && !viewModel.isVideoEnabled()) {
            getString(R.string.you_have_turned_off_their_mic_and_video)
        } else {
            getString(R.string.you_has_turned_off_their_video)
        }
        binding.includeTutorVideoDisabledLayout.tvMessage.text = message
    }

    private fun loadTutorAvatar() {
        // The overlay is shown over the preview, with Glide loading the user's image from the
        // stored URL.
        binding.includeTutorVideoDisabledLayout.root.visible()
        val imgViewAvatar = binding.includeTutorVideoDisabledLayout.ivAvatar
        Glide.with(this).load(dataManager.getUserImageUrl())
            .into(imgViewAvatar)
    }

    private fun updateTutorPrivateChat(state: Boolean) {
        AppLogger.d(TAG, "updateTutorPrivateChatValue: $state")
        viewModel.setPrivateChatEnabled(state)
    }
}
