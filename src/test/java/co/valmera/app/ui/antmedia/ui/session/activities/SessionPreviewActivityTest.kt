/*
 * Drives SessionPreviewActivity, the screen shown before a live session, against BackendServer,
 * CameraX's process camera provider and Robolectric's AudioRecord shadow. Each test opens the
 * activity through open, with or without camera and mic permissions, then clicks its views and
 * checks the view model, the camera binding and the view state. The mic meter test feeds audio
 * through sample and polls, because the audio arrives off the main thread. setUp and tearDown
 * install and remove the audio source and leave the camera unbound between tests.
 */
package co.valmera.app.ui.antmedia.ui.session.activities

import android.Manifest.permission.CAMERA
import android.Manifest.permission.RECORD_AUDIO
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.view.View
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.camera.core.CameraSelector
import androidx.camera.lifecycle.ProcessCameraProvider
import co.valmera.app.Backend
import co.valmera.app.R
import co.valmera.app.ui.antmedia.ui.session.views.StepProgressBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SessionPreviewActivityTest {
    @get:Rule
    val backend = Backend()
    /**
     * open sets this; tearDown checks that it is initialised before touching the activity.
     */
    private lateinit var controller: ActivityController<SessionPreviewActivity>
    private val activity get() = controller.get()
    /**
     * get() waits for the provider future, and the provider is shared by the whole process, so a
     * binding outlasts a test unless it is unbound.
     */
    private val camera get() = ProcessCameraProvider.getInstance(backend.app).get()

    /** The microphone as the host feeds it: 16-bit samples of this height, a frame each 10 ms. */
    @Volatile
    private var sample = 0

    @Before
    fun setUp() {
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            // Each call sleeps 10 ms, fills the buffer with the current sample and reports the
            // full size as read, so the recorder never sees a short or empty read.
            override fun readInByteArray(bytes: ByteArray, offset: Int, size: Int, isBlocking: Boolean): Int {
                Thread.sleep(10)
                // Samples are written as little-endian pairs: 10000 is 0x2710, so each pair
                // becomes 0x10 then 0x27. With an odd size the last byte is left as it was.
                for (i in offset until offset + size - 1 step 2) {
                    bytes[i] = sample.toByte()
                    bytes[i + 1] = (sample shr 8).toByte()
                }
                return size
            }
        })
        backend.logIn(1)
        // Clears any binding left by an earlier test, so a null bound lens means this test bound
        // nothing.
        camera.unbindAll()
    }

    @After
    fun tearDown() {
        // The recorder is stopped before its source is cleared; when no activity was opened there
        // is nothing to stop.
        if (::controller.isInitialized) activity.viewModel.getAudioRecorder()?.stopRecording()
        ShadowAudioRecord.clearSource()
    }

    private fun open(sessionId: String = "5", newService: Boolean = false, granted: Boolean = true) {
        // With granted false the permissions stay ungranted, so the activity has to ask for them.
        if (granted) shadowOf(backend.app).grantPermissions(CAMERA, RECORD_AUDIO)
        val intent = SessionPreviewActivity.createIntent(
            backend.app, true, sessionId, false, "existing-7", "home", true, 1, "Algebra live", 2, newService
        )
        // setup() carries the activity through create, start and resume, and the idle that follows
        // runs whatever was posted to the main looper.
        controller = Robolectric.buildActivity(SessionPreviewActivity::class.java, intent).setup()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    private fun <T : View> view(id: Int): T = activity.findViewById(id)
    /**
     * Counts the StepProgressBar's activated children, which is the number of lit meter dots.
     */
    private fun litDots() = view<StepProgressBar>(R.id.spbVoiceStrength).let { bar -> (0 until bar.childCount).count { bar.getChildAt(it).isActivated } }
    private fun overlay() = view<View>(R.id.include_tutor_video_disabled_layout)
    private fun idle() = shadowOf(android.os.Looper.getMainLooper()).idle()

    @Test
    fun opensWithItsExtrasAndAsksForCameraAndMic() {
        open(granted = false)
        with(activity.viewModel) {
            assertEquals(5, getSessionId())
            assertEquals("existing-7", getExistingSession())
            assertEquals("Algebra live", getSessionTitle())
            assertEquals("home", getWhoCalledMe())
            assertTrue(isTrialClass())
            assertEquals(1, getIsAgora())
            assertEquals(CameraSelector.LENS_FACING_FRONT, getLensFacing())
        }
        assertEquals("Algebra live", view<TextView>(R.id.tv_title).text.toString())
        val asked = shadowOf(activity).lastRequestedPermission
        // This is the request code the permission tests later answer with.
        assertEquals(1026, asked.requestCode)
        assertEquals(setOf(CAMERA, RECORD_AUDIO), asked.requestedPermissions.toSet())
        // nothing is recorded or bound before the answer
        assertEquals(null, activity.viewModel.getAudioRecorder())
        assertEquals(null, camera.getBoundLensFacing())
    }

    @Test
    fun grantedPermissionsBindTheFrontCamera() {
        open(granted = false)
        // The answer lists the permissions in the opposite order from the request.
        activity.onRequestPermissionsResult(1026, arrayOf(RECORD_AUDIO, CAMERA), intArrayOf(PERMISSION_GRANTED, PERMISSION_GRANTED))
        idle()
        assertEquals(CameraSelector.LENS_FACING_FRONT, camera.getBoundLensFacing())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun deniedCameraClosesWithTheMessage() {
        open(granted = false)
        // With the camera denied, the activity shows the toast and finishes even though the mic
        // was granted.
        activity.onRequestPermissionsResult(1026, arrayOf(RECORD_AUDIO, CAMERA), intArrayOf(PERMISSION_GRANTED, PERMISSION_DENIED))
        assertEquals(activity.getString(R.string.camera_audio_permission_required), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
        assertEquals(null, camera.getBoundLensFacing())
    }

    @Test
    fun videoToggleUnbindsTheCameraAndShowsTheOverlay() {
        open()
        // Turning video off releases the camera, shows the overlay with its message and swaps the
        // icon; the second click below undoes each of these.
        view<ImageView>(R.id.iv_video).performClick()
        assertFalse(activity.viewModel.isVideoEnabled())
        assertEquals(null, camera.getBoundLensFacing())
        assertEquals(View.VISIBLE, overlay().visibility)
        assertEquals(activity.getString(R.string.you_has_turned_off_their_video), view<TextView>(R.id.tv_message).text.toString())
        assertEquals(R.drawable.ic_live_class_video_disabled, shadowOf(view<ImageView>(R.id.iv_video).drawable).createdFromResId)

        view<ImageView>(R.id.iv_video).performClick()
        assertTrue(activity.viewModel.isVideoEnabled())
        assertEquals(CameraSelector.LENS_FACING_FRONT, camera.getBoundLensFacing())
        assertEquals(View.GONE, overlay().visibility)
        assertEquals(R.drawable.ic_live_class_video_enabled, shadowOf(view<ImageView>(R.id.iv_video).drawable).createdFromResId)
    }

    @Test
    fun micToggleMutesAndTheOverlayNamesBoth() {
        open()
        // Video is turned off first so that the overlay is on screen and its message can name the
        // mic as well.
        view<ImageView>(R.id.iv_video).performClick()
        view<ImageView>(R.id.iv_mic).performClick()
        assertFalse(activity.viewModel.isMicEnabled())
        assertEquals(R.drawable.ic_live_class_mic_disabled, shadowOf(view<ImageView>(R.id.iv_mic).drawable).createdFromResId)
        assertEquals(activity.getString(R.string.you_have_turned_off_their_mic_and_video), view<TextView>(R.id.tv_message).text.toString())

        view<ImageView>(R.id.iv_mic).performClick()
        assertTrue(activity.viewModel.isMicEnabled())
        assertEquals(R.drawable.ic_live_class_mic_enabled, shadowOf(view<ImageView>(R.id.iv_mic).drawable).createdFromResId)
        // Turning the mic back on returns the message to video alone, because video is still off.
        assertEquals(activity.getString(R.string.you_has_turned_off_their_video), view<TextView>(R.id.tv_message).text.toString())
    }

    @Test
    fun cameraSpinnerSwitchesTheLens() {
        open()
        // Spinner position 0 picks the back lens and position 1 the front; idle lets the selection
        // listener run.
        view<Spinner>(R.id.spinner_camera).setSelection(0)
        idle()
        assertEquals(CameraSelector.LENS_FACING_BACK, activity.viewModel.getLensFacing())
        assertEquals(CameraSelector.LENS_FACING_BACK, camera.getBoundLensFacing())
        // with video off only the choice is kept
        view<ImageView>(R.id.iv_video).performClick()
        view<Spinner>(R.id.spinner_camera).setSelection(1)
        idle()
        assertEquals(CameraSelector.LENS_FACING_FRONT, activity.viewModel.getLensFacing())
        assertEquals(null, camera.getBoundLensFacing())
    }

    @Test
    fun micMeterShowsTheAmplitudeUntilMuted() {
        sample = 10000 // sqrt(10000) / 10 = dot 10, so dots 0..10 light
        open()
        // Polled rather than idled once, since the samples arrive on the recorder's thread in 10
        // ms frames.
        waitFor { litDots() == 11 }
        assertEquals(10000, activity.viewModel.getAmplitudeMeter()!!.getAmplitude())

        view<ImageView>(R.id.iv_mic).performClick()
        // The 50 ms pause lets any read already in flight, each 10 ms long, finish before the dots
        // are counted.
        Thread.sleep(50)
        idle()
        assertEquals(0, litDots())
    }

    /**
     * Idles the main looper between checks so updates posted from the audio side are applied, and
     * fails after five seconds.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("condition not met")
    }

    @Test
    fun joinOpensTheLiveSessionWithItsArgumentsAndCloses() {
        open()
        // a plain session offers the private chat
        assertEquals(View.VISIBLE, view<View>(R.id.switch_private_chat).visibility)
        // The private chat choice has to reach the next screen as an extra.
        view<SwitchCompat>(R.id.switch_private_chat).isChecked = true
        view<View>(R.id.btn_join_session).performClick()

        // The started intent carries the preview's state: the session, the existing session, the
        // service, the trial flag, private chat, the chosen lens and the title.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(LiveSessionActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("PARAM_IS_TUTOR", false))
        assertEquals("5", next.getStringExtra("LIVE_SESSION_ID"))
        assertEquals("existing-7", next.getStringExtra("PARAM_IS_EXISTING_SESSION"))
        assertEquals(1, next.getIntExtra("PARAM_IS_AGORA", -1))
        assertTrue(next.getBooleanExtra("PARAM_IS_TRIAL_CLASS", false))
        assertTrue(next.getBooleanExtra("PARAM_IS_PRIVATE_CHAT_ENABLED", false))
        assertEquals(CameraSelector.LENS_FACING_FRONT, next.getIntExtra("PARAM_LENS_FACING", -1))
        assertEquals("Algebra live", next.getStringExtra("PARAM_TITLE"))
        assertTrue(activity.isFinishing)
        // the preview's join call reached the server
        assertEquals(1, backend.server.state.find("liveSessions", 5).getAsJsonArray("participants")[0].asInt)
    }

    @Test
    fun hybridSessionHidesThePrivateChat() {
        // Session 6 with the new service flag is the hybrid case, and there the private chat
        // switch and its three labels are all gone.
        open(sessionId = "6", newService = true)
        for (id in listOf(R.id.switch_private_chat, R.id.tv_customisations, R.id.tv_private_chat, R.id.tv_private_chat_description)) {
            assertEquals(View.GONE, view<View>(id).visibility)
        }
    }
}
