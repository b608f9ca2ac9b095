/*
 * Tests CourseListLiveActivity, which loads courses page by page, searches them and returns the
 * ticked ones. start opens the screen for an entity id, with optional courses already picked, and
 * shows it so the list can scroll and lay out. names reads the adapter's data, so it counts rows
 * that are not on screen. row scrolls a position into view before it returns that row's CheckBox.
 */
package co.valmera.app.ui.common.liveClasses.courseList

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.CheckBox
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.Backend
import co.valmera.app.R
import co.valmera.app.data.model.liveClasses.courseList.LiveCourseModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CourseListLiveActivityTest {
    @get:Rule
    val backend = Backend()

    /**
     * A preselected list goes in under PARAM_COURSE_LIST, the same key under which the result
     * comes back.
     */
    private fun start(entityId: Int, preselected: ArrayList<LiveCourseModel>? = null): CourseListLiveActivity {
        backend.logIn(1)
        val intent = Intent(backend.app, CourseListLiveActivity::class.java).putExtra("PARAM_ENTITY_ID", entityId)
        preselected?.let { intent.putParcelableArrayListExtra(CourseListLiveActivity.PARAM_COURSE_LIST, it) }
        return Robolectric.buildActivity(CourseListLiveActivity::class.java, intent).setup().visible().get().also { idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private val CourseListLiveActivity.list get() = findViewById<RecyclerView>(R.id.rv_course_list)

    private fun CourseListLiveActivity.names() =
        (list.adapter as adapters.CourseListLiveAdapter).getCourseList().map { it.courseName }

    /**
     * Scrolling and running the looper come first, because findViewHolderForAdapterPosition gives
     * null for a row that is not laid out.
     */
    private fun CourseListLiveActivity.row(position: Int): CheckBox {
        list.scrollToPosition(position)
        idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView as CheckBox
    }

    private fun CourseListLiveActivity.proceed(): Button = findViewById(R.id.btn_proceed)

    @Test
    fun pagesFollowOneAnotherAndTheChosenCoursesAreReturned() {
        // For entity 11 the first page has ten courses, and proceed stays off until a course is
        // picked.
        val activity = start(11)
        assertEquals(10, activity.names().size)
        assertEquals("Statistics", activity.names()[0])
        assertFalse(activity.proceed().isEnabled)

        // Scrolling to the last loaded row asks for the next page. Two seconds of looper time let
        // the smooth scroll and the load finish.
        activity.list.smoothScrollToPosition(9)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // later pages keep the entity course first, so none is listed twice or left out
        assertEquals(listOf("Computer science", "Art"), activity.names().drop(10))

        // Picking row 11 turns proceed on. The result then holds course ids 11 and 12, with the
        // entity's course 11 first.
        activity.row(11).performClick()
        assertTrue(activity.proceed().isEnabled)
        activity.proceed().performClick()
        val chosen = shadowOf(activity).resultIntent.getParcelableArrayListExtra<LiveCourseModel>(CourseListLiveActivity.PARAM_COURSE_LIST)!!
        assertEquals(listOf(11, 12), chosen.map { it.courseId })
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun theSearchRunsOnceTheTypingPauses() {
        val activity = start(-1)
        val search = activity.findViewById<SearchView>(R.id.search_view)
        // Two queries typed in quick succession. Idling the looper alone leaves the ten rows
        // unchanged.
        search.setQuery("ma", false)
        search.setQuery("math", false)
        idle()
        assertEquals(10, activity.names().size)
        // The thread sleeps in real time before the looper runs again, and only then is the list
        // filtered to "Mathematics".
        Thread.sleep(800)
        idle()
        assertEquals(listOf("Mathematics"), activity.names())
    }

    @Test
    fun proceedingWithNothingPickedOrAFailedLoadIsShown() {
        // A course picked beforehand turns proceed on at once. Unticking it at row 0 leaves
        // nothing picked, so proceed shows a toast and the screen stays open.
        val activity = start(-1, arrayListOf(LiveCourseModel(2, "Physics", true)))
        assertTrue(activity.proceed().isEnabled)
        activity.row(0).performClick()
        activity.proceed().performClick()
        assertEquals("Select at least one course", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        // A new screen started while the fake server is down shows the server's message.
        backend.server.state.org().addProperty("availability", "down")
        start(-1)
        assertEquals("Service unavailable", ShadowToast.getTextOfLatestToast())
    }
}
