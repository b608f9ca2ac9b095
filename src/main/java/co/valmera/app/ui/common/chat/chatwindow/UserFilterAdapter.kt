/*
 * Shows user types as tappable checkbox rows and keeps the selection in a map keyed by user id.
 * Binding checks a row when its id is in the map. Tapping a row, if the selectability listener
 * allows it, adds or removes that user, reports the row position, group and new state to the
 * change listener, and then redraws that row. Assigning a whole new map redraws every row.
 */
package co.valmera.app.ui.common.chat.chatwindow

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import co.valmera.app.R
import co.valmera.app.data.model.chatV2.filters.UserType
import java.util.HashMap
import kotlin.math.min

class UserFilterAdapter(private val context: Context,
                        private val users: List<UserType>,
                        private val groupType: Int,
                        private val showAll: Boolean,
                        private val changeListener: OnFilterChangeListener,
                        var checkBoxClickedListener: CheckBoxClickedListener) :
        RecyclerView.Adapter<UserFilterAdapter.FilterViewHolder>() {

    /**
     * Taps edit this map in place and refresh only their own row; the setter runs only when a new
     * map is assigned.
     */
    var selectedUsers: HashMap<Int, UserType> = HashMap()
        set(hashMap) {
            field = hashMap
            notifyDataSetChanged()
        }

    // Only the first five entries are shown unless the full list is requested
    override fun getItemCount(): Int {
        return if (showAll) users.size else min(users.size, 5)
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        holder.nameView.text = users[position].name
        // The row is checked only if the map holds an entry for this user's id.
        holder.checkBox.isChecked = selectedUsers[users[position].id] != null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_filter_checkbox, parent, false)
        return FilterViewHolder(view)
    }

    inner class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.filter_name)

        val checkBox: CheckBox = itemView.findViewById(R.id.filter_checkbox)

        private val rootLayout: LinearLayout = itemView.findViewById(R.id.root_ll)

        init {
            ButterKnife.bind(this, itemView)
            rootLayout.setOnClickListener {
                onItemClicked()
            }
        }

        private fun onItemClicked() {
            // When isSelectable returns false, a tap changes nothing and notifies no one.
            if (checkBoxClickedListener.isSelectable()) {
                // The checkbox's current state sets the direction. For example, tapping an
                // unchecked row at position 2 stores the user and calls onFilterChanged(2,
                // groupType, true).
                if (checkBox.isChecked) {
                    selectedUsers.remove(users[adapterPosition].id)
                    changeListener.onFilterChanged(adapterPosition, groupType, false)
                } else {
                    selectedUsers[users[adapterPosition].id] = users[adapterPosition]
                    changeListener.onFilterChanged(adapterPosition, groupType, true)
                }
                // Rebinding reads the map again, so the checkbox shows the new state.
                notifyItemChanged(adapterPosition)
            }
        }
    }

    interface OnFilterChangeListener {
        /**
         * state is the selection after the tap: true when the user was added, false when removed.
         */
        fun onFilterChanged(position: Int, groupType: Int, state: Boolean)
    }

    interface CheckBoxClickedListener {
        fun isSelectable(): Boolean
    }
}
