/*
 * Shows each UserType as a checkbox chip and leaves the selection itself to the listener: a chip
 * is checked only when its id is a key in the listener's map. A tap is passed on as a position and
 * a new checked state only while isApplyEnabled is true, and the row is rebound either way.
 */
package co.valmera.app.ui.common.chat.chatwindow

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.chatV2.filters.UserType

/** The app-download chips of the filter sheet; taps are ignored while the section is locked. */
class AppDownloadsAdapter(
    private val context: Context,
    private val items: MutableList<UserType>,
    private val listener: AppDownloadSelectionListener
) : RecyclerView.Adapter<AppDownloadsAdapter.ChipHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ChipHolder(LayoutInflater.from(context).inflate(R.layout.item_app_download_chip, parent, false) as CheckBox)

    override fun onBindViewHolder(holder: ChipHolder, position: Int) {
        holder.chip.text = items[position].name
        holder.chip.isChecked = listener.getSelectedAppDownloads().containsKey(items[position].id)
    }

    override fun getItemCount() = items.size

    inner class ChipHolder(val chip: CheckBox) : RecyclerView.ViewHolder(chip) {
        init {
            chip.setOnClickListener {
                if (listener.isApplyEnabled()) {
                    listener.onAppDownloadSelectionChanged(adapterPosition, chip.isChecked)
                }
                // Rebinding makes the chip show the listener's map again, so a tap while locked is
                // undone, and an accepted tap shows whatever the listener stored.
                notifyItemChanged(adapterPosition)
            }
        }
    }

    interface AppDownloadSelectionListener {
        fun onAppDownloadSelectionChanged(position: Int, checked: Boolean)
        fun getSelectedAppDownloads(): HashMap<Int, UserType>
        fun isApplyEnabled(): Boolean
    }
}
