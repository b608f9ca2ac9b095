/*
 * Only a launcher lives here: start opens the screen with the tab name and video id as extras, and
 * either may be null.
 */
package co.valmera.app.ui.common.freeresources

import android.content.Context
import android.content.Intent
import co.valmera.app.ui.base.BaseActivity

/**
 * The study material, opened on a tab and a video.
 */
class FreeResourcesActivity : BaseActivity() {
    companion object {
        fun start(context: Context, tabName: String?, videoId: String?) {
            context.startActivity(
                Intent(context, FreeResourcesActivity::class.java)
                    .putExtra("PARAM_TAB_NAME", tabName)
                    .putExtra("PARAM_VIDEO_ID", videoId)
            )
        }
    }
}
