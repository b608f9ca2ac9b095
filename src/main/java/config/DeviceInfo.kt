/*
 * Reads each value again from the application context on every access. The org id and code come
 * from string resources, and the device id comes from ANDROID_ID, or is empty text when that is
 * missing.
 */
package config

import android.provider.Settings
import co.valmera.app.R
import co.valmera.app.ValmeraApplication

/**
 * This build of the app: its application id and the organization it belongs to, from its settings,
 * and the device it runs on.
 */
object DeviceInfo {
    @JvmStatic
    val applicationId: String get() = ValmeraApplication.context.packageName

    @JvmStatic
    val orgId: String get() = ValmeraApplication.context.getString(R.string.org_id)

    @JvmStatic
    val orgCode: String get() = ValmeraApplication.context.getString(R.string.org_code)

    /** This device's id for the app's events. */
    val deviceId: String
        get() = Settings.Secure.getString(ValmeraApplication.context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
