/*
 * Builds flat JSON request bodies, one property per argument. The three bodies cover live-class
 * requests, lead updates, and a request carrying a user count, names and an image URL.
 */
package requests

import com.google.gson.JsonObject

/**
 * Builds the bodies of the student's requests.
 */
object ApiRequestFactory {
    fun getLiveClassRequestParams(
        reqType: Int?, statusType: String?, date: String?, comment: String?, slotStartTime: String?
    ) = JsonObject().apply {
        // addProperty stores a null argument as a JSON null in the object, so every key is set
        // even when its value is missing.
        addProperty("reqType", reqType)
        addProperty("status", statusType)
        addProperty("date", date)
        addProperty("comment", comment)
        addProperty("slotStartTime", slotStartTime)
    }

    /**
     * Ids, start time and duration go in as JSON numbers; type and classDate go in as strings.
     */
    fun getLeadUpdateParams(
        openCallsForTab: Int?, subscriptionId: Int?, actionId: Int?, startTime: Int?, duration: Int?,
        notifyStudent: Int?, type: String?, classDate: String?
    ) = JsonObject().apply {
        addProperty("openCallsForTab", openCallsForTab)
        addProperty("subscriptionId", subscriptionId)
        addProperty("actionId", actionId)
        addProperty("startTime", startTime)
        addProperty("duration", duration)
        addProperty("notifyStudent", notifyStudent)
        addProperty("type", type)
        addProperty("classDate", classDate)
    }

    /**
     * Has the same shape as the other builders: five nullable fields, each stored under its own
     * key.
     */
    fun buildRequest(
        usersCount: Int?, requestId: String?, nameOrigin: String?, nameTarget: String?, imgUrl: String?
    ) = JsonObject().apply {
        addProperty("usersCount", usersCount)
        addProperty("requestId", requestId)
        addProperty("nameOrigin", nameOrigin)
        addProperty("nameTarget", nameTarget)
        addProperty("imgUrl", imgUrl)
    }
}
