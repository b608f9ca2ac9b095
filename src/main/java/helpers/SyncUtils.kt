/*
 * SyncHelper pushes stored content through DataManager.syncDb. When that succeeds, it passes the
 * server's reply to SyncUtils, which records lastSyncTime.
 */
package helpers

import com.google.gson.JsonObject
import data.DataManager

object SyncUtils {
    /** Keeps the time of the sync the server confirmed. */
    fun savePendingData(dataManager: DataManager, response: JsonObject) {
        // A reply without a syncedAt field stores the device's current clock instead.
        dataManager.lastSyncTime = response.get("syncedAt")?.asLong ?: System.currentTimeMillis()
    }
}

object SyncHelper {
    /** Sends the stored content to the server; runs on the caller's thread. A failed sync is left for the next one. */
    fun syncContent(dataManager: DataManager, content: List<*>) {
        // Empty content makes no call. The call blocks the current thread until it finishes, and
        // runCatching keeps any failure from reaching the caller.
        if (content.isNotEmpty()) runCatching { dataManager.syncDb().blockingGet() }.onSuccess { SyncUtils.savePendingData(dataManager, it) }
    }
}
