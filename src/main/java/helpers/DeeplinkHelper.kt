/*
 * Routes a deeplink to one screen by matching its screen string, and passes paramOne, paramTwo or
 * paramFour as that screen needs. Some screens start through their own start helper and others
 * through an Intent built here. Chat links carry their data as JSON, which is unpacked into a
 * conversation id and a participant before the chat window opens.
 */
package helpers

import android.app.Activity
import android.content.Intent
import co.valmera.app.data.model.chat.DbParticipant
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity
import co.valmera.app.ui.common.freeresources.FreeResourcesActivity
import co.valmera.app.ui.common.webview.WebViewActivity
import co.valmera.app.ui.student.payments.PaymentsActivity
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import com.google.gson.Gson
import com.google.gson.JsonParser

/**
 * Opens the screen a deeplink names, with its parameters. Screens the app doesn't have are logged.
 */
object DeeplinkHelper {
    @JvmStatic
    fun openDeeplink(activity: Activity, model: DeeplinkModel, userType: Int?) {
        // Matching is on the exact, case-sensitive string. Any other value, including null, falls
        // to the else branch, which only writes a debug log line and opens nothing.
        when (model.screen) {
            "COURSE_OVERVIEW_WEBVIEW" -> WebViewActivity.start(activity, model.paramOne)
            "SCREEN_MATERIAL" -> FreeResourcesActivity.start(activity, model.paramOne, model.paramTwo)
            // paramFour: the chat as JSON, its conversationId and the other user's userId and name
            "CHAT_DETAILS" -> JsonParser.parseString(model.paramFour).asJsonObject.let {
                // The same JSON object is read twice: once for its conversationId string, and once
                // through Gson as a DbParticipant, whose fields are filled from the keys that
                // match their names.
                activity.startActivity(ChatWindowActivity.createIntent(activity, it.get("conversationId").asString,
                    Gson().fromJson(it, DbParticipant::class.java)))
            }
            "SCREEN_BATCH_DETAILS" -> activity.startActivity(BatchDetailsActivity.createIntent(activity, model.paramOne, -1))
            "SCREEN_OFFLINE_PAYMENT" -> activity.startActivity(Intent(activity, PaymentsActivity::class.java))
            else -> Logger.debug("DeeplinkHelper", "No screen for ${model.screen}")
        }
    }
}
