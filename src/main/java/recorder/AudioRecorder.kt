/*
 * Owns one AudioRecord and one reader thread between startRecording and stopRecording. A volatile
 * recording flag is shared by the caller's thread and the reader loop. Stopping clears the flag,
 * waits for the loop to end, and only then stops and releases the recorder, so read is never
 * called on a released recorder.
 */
package recorder

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder

/**
 * Reads the microphone as 16-bit mono PCM on its own thread and hands each frame to the listener.
 */
class AudioRecorder(private val listener: AudioDataListener) {
    private var record: AudioRecord? = null
    private var thread: Thread? = null

    @Volatile
    private var recording = false

    @SuppressLint("MissingPermission")
    fun startRecording() {
        if (recording) return
        // The read buffer is the platform's minimum size for 16 kHz, mono, 16-bit input.
        val size = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING)
        val audioRecord = AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, size)
        record = audioRecord
        recording = true
        audioRecord.startRecording()
        thread = Thread {
            val buffer = ByteArray(size)
            while (recording) {
                val read = audioRecord.read(buffer, 0, buffer.size)
                // Each chunk is a fresh copy trimmed to the bytes read, so the listener can keep
                // it while the buffer is reused. A zero or negative read count is skipped.
                if (read > 0) listener.onAudioData(buffer.copyOf(read))
            }
        }.apply { start() }
    }

    fun stopRecording() {
        if (!recording) return
        recording = false
        thread?.join()
        thread = null
        record?.stop()
        record?.release()
        record = null
    }

    private companion object {
        const val SAMPLE_RATE = 16000
        const val CHANNEL = AudioFormat.CHANNEL_IN_MONO
        const val ENCODING = AudioFormat.ENCODING_PCM_16BIT
    }
}
