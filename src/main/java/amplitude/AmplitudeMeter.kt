/*
 * Keeps the peak absolute sample of the latest buffer given to update; it is 0 before any update
 * and for an empty buffer.
 */
package amplitude

import kotlin.math.abs

/**
 * The loudness of the latest audio frame: the peak of its 16-bit little-endian PCM samples.
 */
class AmplitudeMeter {
    private var amplitude = 0

    fun update(audioData: ByteArray) {
        var peak = 0
        var i = 0
        while (i + 1 < audioData.size) {
            // The high byte keeps its sign, so the bytes 0x00, 0x80 give -32768 and a peak of
            // 32768. An odd last byte is skipped.
            val sample = (audioData[i].toInt() and 0xFF) or (audioData[i + 1].toInt() shl 8)
            peak = maxOf(peak, abs(sample))
            i += 2
        }
        amplitude = peak
    }

    fun getAmplitude(): Int = amplitude
}
