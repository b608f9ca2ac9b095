/*
 * Binds BatchProgressModel rows into one item layout for a RecyclerView; callers fill it with
 * setItems and register a ProgressListener, which holders receive at bind time to report switch
 * and click events.
 */
package app.profile.batch

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.R
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel

class BatchProgressAdapter(val isSelectable: Boolean) : RecyclerView.Adapter<BatchProgressViewHolder>() {

    @JvmField
    var items = ArrayList<BatchProgressModel>(0)

    @JvmField
    var listener: ProgressListener? = null

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Copies the entries into the adapter's own list, so later edits to the caller's list stay
     * hidden until the next call.
     */
    fun setItems(list: ArrayList<BatchProgressModel>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BatchProgressViewHolder, position: Int) {
        val data = items[position]
        // listener may be null here if setListener was never called.
        holder.bind(data, listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchProgressViewHolder {
        val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.layout_user_profile_batch_item, parent, false)
        // isSelectable is fixed at construction, so every holder gets the same value.
        return BatchProgressViewHolder(itemView, isSelectable)
    }

    fun setListener(listener: ProgressListener) {
        this.listener = listener
    }

    interface ProgressListener {
        fun onSwitchChanged(switchState: Boolean, batchId: String)
        fun onItemClicked(position: Int, batchId: String, status: Int, courseName: String)
    }
}
