// Stand-in for the device-fingerprint library (see Fingerprinter.kt): how stable the fingerprint is.
package com.fingerprintjs.android.fingerprint.signal_providers

enum class StabilityLevel { STABLE, OPTIMAL, UNIQUE }
