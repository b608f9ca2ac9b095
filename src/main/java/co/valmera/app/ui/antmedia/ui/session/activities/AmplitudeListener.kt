/*
 * Feeds each captured audio buffer into the session's amplitude meter, then posts an update of the
 * voice-strength dot bar to the main thread. It needs the meter and uiHandler that the activity
 * creates after permissions are granted; while either is null, no dot is updated.
 */
package co.valmera.app.ui.antmedia.ui.session.activities

import android.util.Log
import co.valmera.app.R
import co.valmera.app.ui.antmedia.ui.session.views.StepProgressBar
import kotlin.math.sqrt
import recorder.AudioDataListener

class AmplitudeListener(private val activity: SessionPreviewActivity) : AudioDataListener {

    override fun onAudioData(audioData: ByteArray) {
        activity.viewModel.getAmplitudeMeter()?.update(audioData)

        val amplitude = activity.viewModel.getAmplitudeMeter()?.getAmplitude()
        Log.i("SessionPreviewActivity", "Amplitude: ==>>>>> $amplitude")
        // progress dot is the square root of the amplitude divided by ten
        activity.uiHandler?.post {
            // The mic check runs when the posted block executes, so a mic switched off in the
            // meantime leaves the bar untouched.
            if (activity.viewModel.isMicEnabled()) {
                amplitude?.let {
                    (sqrt(it.toDouble()).toInt() / 10).let { progressDot ->
                        activity
                            .findViewById<StepProgressBar>(R.id.spbVoiceStrength)
                            .setCurrentProgressDot(progressDot)
                    }
                }
            }
        }
    }
}
