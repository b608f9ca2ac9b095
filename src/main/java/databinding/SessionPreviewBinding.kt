/*
 * Inflates the session preview screen and binds its camera preview, back, video and mic icons,
 * camera and mic spinners, the private chat switch with its texts, and the join button. The
 * included tutor-video-disabled layout is found by its include id and passed to its own binding,
 * so its views are reached through includeTutorVideoDisabledLayout.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.camera.view.PreviewView
import co.valmera.app.R

/** The views of session_preview, bound by hand. */
class SessionPreviewBinding private constructor(val root: View) {
    val previewView: PreviewView = root.findViewById(R.id.preview_view)
    /**
     * The include's root must carry this id. LayoutTutorVideoDisabledBinding takes a non-null
     * View, so an absent include fails while this binding is built.
     */
    val includeTutorVideoDisabledLayout =
        LayoutTutorVideoDisabledBinding(root.findViewById(R.id.include_tutor_video_disabled_layout))
    val tvTitle: TextView = root.findViewById(R.id.tv_title)
    val ivBack: ImageView = root.findViewById(R.id.iv_back)
    val ivVideo: ImageView = root.findViewById(R.id.iv_video)
    val ivMic: ImageView = root.findViewById(R.id.iv_mic)
    val spinnerCamera: Spinner = root.findViewById(R.id.spinner_camera)
    val spinnerMic: Spinner = root.findViewById(R.id.spinner_mic)
    val tvCustomisations: TextView = root.findViewById(R.id.tv_customisations)
    val tvPrivateChat: TextView = root.findViewById(R.id.tv_private_chat)
    val tvPrivateChatDescription: TextView = root.findViewById(R.id.tv_private_chat_description)
    val switchPrivateChat: SwitchCompat = root.findViewById(R.id.switch_private_chat)
    val btnJoinSession: View = root.findViewById(R.id.btn_join_session)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            SessionPreviewBinding(inflater.inflate(R.layout.session_preview, null, false))
    }
}
