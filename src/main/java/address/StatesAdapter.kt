/*
 * Rows come from shown, whose size is the item count. Each row is the platform's
 * simple_list_item_1 TextView, and a click hands the state bound to that row to the listener.
 */
package address

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.overview.GetOverviewModel

/**
 * The states of the state picker: all of them, and the ones shown; the row of the state already
 * picked, if one is given, is marked selected.
 */
class StatesAdapter(
    private val states: ArrayList<GetOverviewModel.States>,
    private val shown: ArrayList<GetOverviewModel.States>,
    private val pickedName: String?,
    private val listener: OnStateSelectedListener
) : RecyclerView.Adapter<StatesAdapter.StateViewHolder>() {

    interface OnStateSelectedListener {
        fun onStateSelected(state: GetOverviewModel.States)
    }

    class StateViewHolder(val name: TextView) : RecyclerView.ViewHolder(name)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = StateViewHolder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)

    override fun onBindViewHolder(holder: StateViewHolder, position: Int) {
        val state = shown[position]
        holder.name.text = state.name
        /**
         * The match is by name, so a different object with the same name is still marked. When
         * pickedName is null, no state with a name is marked.
         */
        holder.name.isSelected = state.name == pickedName
        holder.name.setOnClickListener { listener.onStateSelected(state) }
    }

    override fun getItemCount() = shown.size
}
