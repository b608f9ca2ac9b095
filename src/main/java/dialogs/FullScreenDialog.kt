/*
 * Shows a bitmap over the whole screen with no title bar, dismisses on a tap, and records the
 * roadblock's category as shown through the data manager. All three inputs are plain fields set by
 * newInstance rather than arguments, so an instance the framework recreates has none of them.
 */
package dialogs

import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import co.valmera.app.data.model.common.InAppRoadblockResponseModel
import data.DataManager

/**
 * A roadblock: its image over the whole screen, closed by a tap. Its category counts as shown once it is.
 */
class FullScreenDialog : DialogFragment() {
    private var roadblock: InAppRoadblockResponseModel.Roadblock? = null
    private var bitmap: Bitmap? = null
    private var dataManager: DataManager? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val image = ImageView(requireContext()).apply {
            setImageBitmap(bitmap)
            setOnClickListener { dismiss() }
        }
        dialog.setContentView(image)
        // This is recorded each time the dialog is created, before it is on screen. With no
        // roadblock, as after recreation, nothing is recorded.
        roadblock?.let { dataManager?.addShownRoadblock(it.roadblockCategoryId) }
        // Recreated without its image, it has nothing to show.
        if (bitmap == null) dismiss()
        return dialog
    }

    companion object {
        fun newInstance(roadblock: InAppRoadblockResponseModel.Roadblock, bitmap: Bitmap?, dataManager: DataManager) =
            FullScreenDialog().apply {
                this.roadblock = roadblock
                this.bitmap = bitmap
                this.dataManager = dataManager
            }
    }
}
