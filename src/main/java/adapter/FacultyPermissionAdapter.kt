/*
 * Binds each permission model to one TextView row, showing its text in green when isDo is true and
 * in red otherwise. Every bind reads the list passed in, so later edits to that list show after a
 * notify call.
 */
package adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.videostore.overview.faculty.FacultyPermissionTextModel

/** The faculty permission lines: what the faculty may do in green, what not in red. */
class FacultyPermissionAdapter(private val context: Context, private val items: ArrayList<FacultyPermissionTextModel>) :
    RecyclerView.Adapter<FacultyPermissionAdapter.LineViewHolder>() {

    class LineViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    /**
     * The cast needs the root view of item_faculty_permission to be a TextView; any other root
     * throws ClassCastException here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        LineViewHolder(LayoutInflater.from(context).inflate(R.layout.item_faculty_permission, parent, false) as TextView)

    override fun onBindViewHolder(holder: LineViewHolder, position: Int) {
        holder.text.text = items[position].text
        holder.text.setTextColor(if (items[position].isDo) Color.rgb(46, 125, 50) else Color.rgb(198, 40, 40))
    }

    override fun getItemCount() = items.size
}
