/*
 * Holds a live session's setup and the outcome of joining it; the screen sets each setup value
 * through plain setters. joinSession picks the v3 or v1 endpoint from newServiceEnabled and sends
 * sessionId with the stored access token. The answer lands in the matching LiveData on the UI
 * thread, so an observer of the other stream sees nothing. The setters must run before
 * joinSession, which reads the id and the flag at the moment it is called. Failures go through the
 * base error handling under one fixed tag.
 */
package viewmodel

import amplitude.AmplitudeMeter
import android.app.Application
import androidx.camera.core.CameraSelector
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.valmera.app.data.model.antmedia.JoinSessionResponse
import co.valmera.app.data.model.antmedia.JoinSessionResponseV3
import co.valmera.app.data.model.common.deeplink.ParamList
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseViewModel
import com.google.firebase.messaging.FirebaseMessaging
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import recorder.AudioRecorder
import rx.SchedulerProvider

/**
 * A live session as the preview and the live room see it: what they were started with, the
 * camera and mic choices, and the answer to joining it (v1, or v3 on the new service).
 */
class SessionViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val schedulerProvider: SchedulerProvider,
    application: Application,
    firebaseMessaging: FirebaseMessaging,
    private val compositeDisposable: CompositeDisposable,
) : BaseViewModel(dataManager, schedulerProvider, application, firebaseMessaging, compositeDisposable) {

    /**
     * Starts at -1 until setSessionType runs.
     */
    private var sessionType = -1
    private var newServiceEnabled = false
    private var paramList: ParamList? = null
    private var audioRecorder: AudioRecorder? = null
    private var amplitudeMeter: AmplitudeMeter? = null
    /**
     * Front camera by default; setLensFacing takes a CameraSelector lens constant.
     */
    private var lensFacing = CameraSelector.LENS_FACING_FRONT
    private var existingSession: String? = null
    private var sessionTitle = ""
    private var whoCalledMe = ""
    private var trialClass = false
    /**
     * isAgora is an Int rather than a Boolean, and starts at -1 until setIsAgora runs.
     */
    private var isAgora = -1
    /**
     * joinSession sends whatever id is stored here, so the id must be set before it is called.
     */
    private var sessionId = -1
    /**
     * Video and mic each have two flags, an enabled one and an on one, and all four start true.
     */
    private var videoEnabled = true
    private var videoOn = true
    private var micEnabled = true
    private var micOn = true
    private var privateChatEnabled = false
    /**
     * Kept mutable in private; screens observe them as read-only LiveData through the getters.
     */
    private val joinSessionResponse = MutableLiveData<JoinSessionResponse>()
    private val joinSessionResponseV3 = MutableLiveData<JoinSessionResponseV3>()

    fun setSessionType(type: Int) { sessionType = type }
    fun setNewServiceEnabled(enabled: Boolean) { newServiceEnabled = enabled }
    fun isNewServiceEnabled(): Boolean = newServiceEnabled
    fun setParamList(paramList: ParamList?) { this.paramList = paramList }
    fun getParamList(): ParamList? = paramList
    fun setAudioRecorder(recorder: AudioRecorder) { audioRecorder = recorder }
    fun getAudioRecorder(): AudioRecorder? = audioRecorder
    fun setAmplitudeMeter(meter: AmplitudeMeter) { amplitudeMeter = meter }
    fun getAmplitudeMeter(): AmplitudeMeter? = amplitudeMeter
    fun setLensFacing(lensFacing: Int) { this.lensFacing = lensFacing }
    fun getLensFacing(): Int = lensFacing
    fun setExistingSession(existingSession: String?) { this.existingSession = existingSession }
    fun getExistingSession(): String? = existingSession
    fun setSessionTitle(title: String) { sessionTitle = title }
    fun getSessionTitle(): String = sessionTitle
    fun setWhoCalledMe(whoCalledMe: String) { this.whoCalledMe = whoCalledMe }
    fun getWhoCalledMe(): String = whoCalledMe
    fun setTrialClass(trialClass: Boolean) { this.trialClass = trialClass }
    fun isTrialClass(): Boolean = trialClass
    fun setIsAgora(isAgora: Int) { this.isAgora = isAgora }
    fun getIsAgora(): Int = isAgora
    fun setSessionId(sessionId: Int) { this.sessionId = sessionId }
    fun getSessionId(): Int = sessionId
    fun setVideoEnabled(enabled: Boolean) { videoEnabled = enabled }
    fun isVideoEnabled(): Boolean = videoEnabled
    fun setVideoOn(on: Boolean) { videoOn = on }
    fun setMicEnabled(enabled: Boolean) { micEnabled = enabled }
    fun isMicEnabled(): Boolean = micEnabled
    fun setMicOn(on: Boolean) { micOn = on }
    fun setPrivateChatEnabled(enabled: Boolean) { privateChatEnabled = enabled }
    fun isPrivateChatEnabled(): Boolean = privateChatEnabled
    fun getJoinSessionResponse(): LiveData<JoinSessionResponse> = joinSessionResponse
    fun getJoinSessionResponseV3(): LiveData<JoinSessionResponseV3> = joinSessionResponseV3

    /** Joins the session on the service it runs on; a failure goes to the app's event bus. */
    fun joinSession() {
        // Read at call time, so each join uses the token stored at that moment.
        val token = dataManager.getAccessToken()
        // The subscription is added to the injected CompositeDisposable, the same one handed to
        // the base class.
        compositeDisposable.add(
            if (newServiceEnabled) {
                dataManager.joinSessionV3(token, sessionId)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({ joinSessionResponseV3.value = it }, ::onJoinFailed)
            } else {
                dataManager.joinSession(token, sessionId)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({ joinSessionResponse.value = it }, ::onJoinFailed)
            }
        )
    }

    /**
     * A Throwable that is not a RetrofitException reaches handleError as null; the JOIN_SESSION
     * tag names the call.
     */
    private fun onJoinFailed(e: Throwable) {
        handleError(e as? RetrofitException, null, "JOIN_SESSION")
    }
}
