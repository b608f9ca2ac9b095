/*
 * Receives each chunk of recorded PCM bytes, on the recorder's reading thread.
 */
package recorder

interface AudioDataListener {
    fun onAudioData(audioData: ByteArray)
}
