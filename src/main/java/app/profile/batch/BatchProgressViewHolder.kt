/*
 * Binds one BatchProgressModel to its row and reports switch flips and row clicks, keyed by batch
 * id, to an optional ProgressListener. isSelectable is fixed per holder and decides whether the
 * switch is visible.
 */
package app.profile.batch

import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import co.valmera.app.utils.ViewUtils

/**
 * A batch row of the student profile: the course name and, where the list is selectable, the
 * switch of the batch's status (1 on).
 */
class BatchProgressViewHolder(itemView: View, private val isSelectable: Boolean) : RecyclerView.ViewHolder(itemView) {
    private val tvCourseName: TextView = itemView.findViewById(R.id.tv_course_name)
    private val switchBatch: Switch = itemView.findViewById(R.id.switch_batch)

    fun bind(model: BatchProgressModel, listener: BatchProgressAdapter.ProgressListener?) {
        tvCourseName.text = model.courseName
        switchBatch.visibility = ViewUtils.toVisibility(isSelectable)
        // Clearing the old listener first keeps the isChecked set below, made for a recycled row,
        // from reporting a flip the user never made.
        switchBatch.setOnCheckedChangeListener(null)
        switchBatch.isChecked = ViewUtils.isEnabled(model.status)
        switchBatch.setOnCheckedChangeListener { _, isChecked -> listener?.onSwitchChanged(isChecked, model.batchId) }
        itemView.setOnClickListener {
            // The position is read at click time, not at bind time, so it stays correct after rows
            // move.
            listener?.onItemClicked(bindingAdapterPosition, model.batchId, model.status, model.courseName)
        }
    }
}
