/*
 * Shows LiveCourseModel items as check boxes and keeps each model's isSelected in step with its
 * box, reporting every change to the Listener with the row's position. Pages of courses come in
 * through addCourses, and getCourseList hands back the same backing list with the selections made
 * so far. The course whose id equals entityId is forced selected and its box disabled, so it can't
 * be unchecked.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.liveClasses.courseList.LiveCourseModel
import extensions.isTrue

/**
 * The courses of the live class course picker, each with its check box. The entity's own course
 * is always picked.
 */
class CourseListLiveAdapter(
    private val items: ArrayList<LiveCourseModel>,
    private val listener: Listener,
    private val entityId: Int
) : RecyclerView.Adapter<CourseListLiveAdapter.CourseViewHolder>() {

    interface Listener {
        fun onCourseCheckChanged(liveCourseModel: LiveCourseModel, position: Int, isChecked: Boolean)
    }

    class CourseViewHolder(val checkBox: CheckBox) : RecyclerView.ViewHolder(checkBox)

    /**
     * isRefresh true replaces the whole list; false appends the new page after the rows already
     * there.
     */
    fun addCourses(isRefresh: Boolean, list: ArrayList<LiveCourseModel>) {
        if (isRefresh) items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun getCourseList(): List<LiveCourseModel> = items

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CourseViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_live_course, parent, false) as CheckBox)

    override fun onBindViewHolder(holder: CourseViewHolder, position: Int) {
        val course = items[position]
        // A recycled box may still carry the previous row's listener. Clearing it first keeps the
        // isChecked assignment below from flipping the earlier course or calling the Listener.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.text = course.courseName
        if (course.courseId == entityId) course.isSelected = true
        holder.checkBox.isChecked = course.isSelected.isTrue()
        holder.checkBox.isEnabled = course.courseId != entityId
        holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
            course.isSelected = isChecked
            // The position is read at click time and is RecyclerView.NO_POSITION if the row is no
            // longer bound.
            listener.onCourseCheckChanged(course, holder.bindingAdapterPosition, isChecked)
        }
    }

    override fun getItemCount() = items.size
}
