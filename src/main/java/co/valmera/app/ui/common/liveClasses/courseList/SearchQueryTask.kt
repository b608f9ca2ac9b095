/*
 * Runs on the Timer's thread after the search delay, then posts to the activity's handler, which
 * sets the query and refreshes the list.
 */
package co.valmera.app.ui.common.liveClasses.courseList

import java.util.TimerTask

class SearchQueryTask(
    private val activity: CourseListLiveActivity,
    private val newText: String
) : TimerTask() {

    override fun run() {
        activity.handler.post {
            applySearchQuery(activity, newText)
        }
    }

    private fun applySearchQuery(activity: CourseListLiveActivity, newText: String) {
        activity.viewModel.setSearchQuery(newText)
        activity.loadCourses(true)
    }
}
