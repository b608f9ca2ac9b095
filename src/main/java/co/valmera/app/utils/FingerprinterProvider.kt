/*
 * Gives the fingerprint library's fingerprinter for a configuration version, built from the
 * context passed in at construction.
 */
package co.valmera.app.utils

import android.content.Context
import com.fingerprintjs.android.fingerprint.Configuration
import com.fingerprintjs.android.fingerprint.Fingerprinter
import com.fingerprintjs.android.fingerprint.FingerprinterFactory

/** Hands out the device fingerprinter of a configuration version. */
class FingerprinterProvider(private val context: Context) {
    fun getFingerprinter(version: Int): Fingerprinter = FingerprinterFactory.getInstance(context, Configuration(version))
}
