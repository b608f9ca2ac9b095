package helpers

import android.app.Activity
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.freeresources.FreeResourcesActivity
import co.valmera.app.ui.common.webview.WebViewActivity

/**
 * Opens the screen a deeplink names, with its parameters. Screens the app doesn't have are logged.
 */
object DeeplinkHelper {
    @JvmStatic
    fun openDeeplink(activity: Activity, model: DeeplinkModel, userType: Int?) {
        when (model.screen) {
            "COURSE_OVERVIEW_WEBVIEW" -> WebViewActivity.start(activity, model.paramOne)
            "SCREEN_MATERIAL" -> FreeResourcesActivity.start(activity, model.paramOne, model.paramTwo)
            else -> Logger.debug("DeeplinkHelper", "No screen for ${model.screen}")
        }
    }
}
