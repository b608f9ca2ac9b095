package amplitude

import kotlin.math.abs

/**
 * The loudness of the latest audio frame: the peak of its 16-bit little-endian PCM samples.
 */
class AmplitudeMeter {
    private var amplitude = 0

    fun update(bs: ByteArray) {
        var peak = 0
        var i = 0
        while (i + 1 < bs.size) {
            val sample = (bs[i].toInt() and 0xFF) or (bs[i + 1].toInt() shl 8)
            peak = maxOf(peak, abs(sample))
            i += 2
        }
        amplitude = peak
    }

    fun getAmplitude(): Int = amplitude
}
