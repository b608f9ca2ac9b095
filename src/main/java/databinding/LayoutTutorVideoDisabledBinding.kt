/*
 * Binds the message text and avatar inside an already inflated tutor-video-disabled layout;
 * nothing is inflated here.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import co.valmera.app.R

/** The views of layout_tutor_video_disabled, bound by hand. */
class LayoutTutorVideoDisabledBinding(val root: View) {
    val tvMessage: TextView = root.findViewById(R.id.tv_message)
    val ivAvatar: ImageView = root.findViewById(R.id.iv_avatar)
}
