/*
 * Binds each day to a row holding its name and one start/end pair per timing, rebuilt on every
 * bind. The adapter works on the list passed to its constructor, so the caller sees its edits;
 * updateDays refills that list sorted by dayNumber, and updateDayAt replaces one day. Taps report
 * the day, the timing's index and the holder's current position to the listener.
 */
package createclass

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.days.DayV2
import co.valmera.app.ui.tutor.createclass.DaysAdapter
import co.valmera.app.utils.DigitsNormalizer

/**
 * The chosen weekdays of a regular class in week order, each with its timings. Tapping a day's
 * name drops it; tapping a start or end time asks for a new one.
 */
class DayAdapter(
    private val days: ArrayList<DayV2>,
    private val listener: DayAdapterListener
) : RecyclerView.Adapter<DaysAdapter.DaysViewHolder>() {

    interface DayAdapterListener {
        fun onDaySelected(dayNumber: Int, dayName: String?)

        fun onTimingClick(day: DayV2, timingPosition: Int, dayPosition: Int, isStartTime: Boolean)
    }

    /**
     * Returns a new list of only the days flagged selected, in their current order.
     */
    fun getSelectedDays(): ArrayList<DayV2> = ArrayList(days.filter { it.isSelected })

    fun updateDayAt(day: DayV2, position: Int) {
        days[position] = day
        notifyItemChanged(position)
    }

    fun updateDays(days: Collection<DayV2>) {
        // The argument must not be the adapter's own list: that list is cleared before sortedBy
        // reads it, which would leave the adapter empty.
        this.days.clear()
        this.days.addAll(days.sortedBy { it.dayNumber })
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        DaysAdapter.DaysViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_create_class_day, parent, false))

    override fun onBindViewHolder(holder: DaysAdapter.DaysViewHolder, position: Int) {
        val day = days[position]
        holder.tv_day_name.text = day.dayName
        holder.tv_day_name.setOnClickListener { listener.onDaySelected(day.dayNumber, day.dayName) }
        // Rows from an earlier bind are removed first, because a recycled holder would otherwise
        // keep the previous day's timings.
        holder.timings.removeAllViews()
        day.timingList.forEachIndexed { index, timing ->
            val row = LayoutInflater.from(holder.itemView.context).inflate(R.layout.item_create_class_timing, holder.timings, false)
            row.findViewById<TextView>(R.id.tv_timing_start).apply {
                text = DigitsNormalizer.formatTimeForDisplay(timing.dayStartTime)
                // bindingAdapterPosition is read at tap time, so it reflects moves since the bind;
                // it is NO_POSITION (-1) while the holder is being removed.
                setOnClickListener { listener.onTimingClick(day, index, holder.bindingAdapterPosition, true) }
            }
            row.findViewById<TextView>(R.id.tv_timing_end).apply {
                text = DigitsNormalizer.formatTimeForDisplay(timing.dayEndTime)
                setOnClickListener { listener.onTimingClick(day, index, holder.bindingAdapterPosition, false) }
            }
            holder.timings.addView(row)
        }
    }

    override fun getItemCount() = days.size
}
