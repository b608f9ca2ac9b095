// Stand-in for the device-fingerprint library, which no reachable registry serves: the fingerprint is
// a hash of the device's values (maker, model, board, hardware, Android id) and the asked version.
package com.fingerprintjs.android.fingerprint

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.fingerprintjs.android.fingerprint.signal_providers.StabilityLevel
import java.security.MessageDigest

class Fingerprinter internal constructor(private val context: Context, private val version: Int) {
    fun getFingerprint(stabilityLevel: StabilityLevel, listener: (FingerprintResult) -> Unit) {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        val values = listOf(version, stabilityLevel, Build.MANUFACTURER, Build.MODEL, Build.BOARD, Build.HARDWARE, androidId)
        val hash = MessageDigest.getInstance("SHA-256").digest(values.joinToString("|").toByteArray())
        // Calls the listener at once on the calling thread; the library computes on a worker
        // thread and calls back from there.
        listener(FingerprintResult(hash.joinToString("") { "%02x".format(it) }))
    }
}

class FingerprintResult(val fingerprint: String)

class Configuration(val version: Int)

object FingerprinterFactory {
    @JvmStatic
    fun getInstance(context: Context, configuration: Configuration) = Fingerprinter(context, configuration.version)
}
