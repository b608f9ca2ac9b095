/*
 * Shows a fixed list of rejected contacts, one row each, with the name and mobile in one text and
 * the error in another.
 */
package contacterror

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.student.ContactErrorModel

/** The contacts a bulk add could not take, each with its error. */
class ContactErrorAdapter(private val errors: ArrayList<ContactErrorModel>) : RecyclerView.Adapter<ContactErrorAdapter.Holder>() {
    class Holder(view: android.view.View) : RecyclerView.ViewHolder(view) {
        /**
         * Looked up once per holder, so binding a row never searches the layout again.
         */
        val name: TextView = view.findViewById(R.id.tv_contact_name)!!
        val error: TextView = view.findViewById(R.id.tv_contact_error)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_contact_error, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val contact = errors[position]
        // Trimmed so that a missing part leaves no stray space: with no name the row shows only
        // the mobile, and with neither it is empty.
        holder.name.text = "${contact.name ?: ""} ${contact.mobile ?: ""}".trim()
        holder.error.text = contact.error
    }

    override fun getItemCount() = errors.size
}
