/*
 * Stores the install's referrer as a UTM JSON record and posts it to the server at most once.
 * saveUtm writes the record and then calls postUtm. postUtm blocks its thread until the post
 * answers, and only then sets the posted flag.
 */
package utm

import android.app.Service
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import config.DeviceInfo
import data.DataManager
import javax.inject.Inject

/**
 * Sends the install's UTM data to the server once. Runs on UtmUpdateService's worker thread.
 */
class UtmUpdatePresenter @Inject constructor(private val dataManager: DataManager) {
    private var service: Service? = null

    fun onAttach(service: Service) {
        this.service = service
    }

    fun postUtm() {
        val utm = dataManager.utmDetails ?: return
        if (dataManager.isUtmPosted) return
        // If the post fails, blockingFirst throws before the flag is set, so a later postUtm sends
        // the record again.
        dataManager.postUtm(JsonParser.parseString(utm).asJsonObject).blockingFirst()
        dataManager.isUtmPosted = true
    }

    /** Keeps the referrer of Play's install broadcast, unless one is saved already, and posts it. */
    fun saveUtm(referrer: String?) {
        if (referrer.isNullOrEmpty() || dataManager.isInstallReferrerTracked) return
        dataManager.saveUtmDetails(JsonObject().apply {
            addProperty("referrerUrl", referrer)
            addProperty("orgCode", DeviceInfo.orgCode)
            addProperty("orgId", DeviceInfo.orgId)
        }.toString())
        postUtm()
    }

    fun onDestroy() {
        service = null
    }
}
