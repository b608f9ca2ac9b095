/*
 * Tests GlobalFolderActivity, which shows the folders of the given course ids and lets the user
 * open a folder or choose one. Opening a folder puts its list on top of the fragment back stack,
 * and the test always reads the list on top through rows. Choosing a folder's radio button
 * finishes with RESULT_OK and returns the folder's id and name. Without course ids, or when the
 * load fails, a toast tells the user.
 */
package co.valmera.app.ui.common.liveClasses

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.Backend
import co.valmera.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GlobalFolderActivityTest {
    @get:Rule
    val backend = Backend()

    /**
     * The course ids go in as an integer ArrayList. The looper runs after setup so the folder list
     * from the fake server is shown before the test reads it.
     */
    private fun start(vararg courseIds: Int): GlobalFolderActivity {
        backend.logIn(1)
        val intent = Intent(backend.app, GlobalFolderActivity::class.java)
            .putIntegerArrayListExtra(GlobalFolderActivity.PARAM_COURSE_IDS, ArrayList(courseIds.toList()))
        return Robolectric.buildActivity(GlobalFolderActivity::class.java, intent).setup().get().also {
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** The rows of the folder list on top. */
    private fun GlobalFolderActivity.rows(): List<android.view.View> {
        // The fragment on top of fragment_container has a RecyclerView as its root view.
        val list = supportFragmentManager.findFragmentById(R.id.fragment_container)!!.requireView() as RecyclerView
        // Measuring and laying out by hand at 480 by 800 binds the rows, so every position has a
        // view holder as long as all rows fit in that height.
        list.measure(0, 0)
        list.layout(0, 0, 480, 800)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun android.view.View.name() = findViewById<TextView>(R.id.tv_folder_name).text.toString()

    @Test
    fun aFolderOpenedPushesItsListAndTheChosenOneIsReturned() {
        val activity = start(1, 2)
        assertEquals(listOf("Lectures", "Physics slides"), activity.rows().map { it.name() })

        // Opening "Lectures" pushes its folder list, so the back stack count becomes 1 and rows
        // now reads the child list, which holds only "Week 1".
        activity.rows()[0].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, activity.supportFragmentManager.backStackEntryCount)
        val week = activity.rows().single()
        assertEquals("Week 1", week.name())

        // Choosing "Week 1" returns its id 2 and its name, and the screen finishes.
        week.findViewById<android.view.View>(R.id.rb_select_folder).performClick()
        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(2, result.getIntExtra(GlobalFolderActivity.PARAM_PARENT_FOLDER_ID, -1))
        assertEquals("Week 1", result.getStringExtra(GlobalFolderActivity.PARAM_PARENT_FOLDER_NAME))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutCoursesOrWhenTheListFailsTheUserIsTold() {
        // An empty list of course ids makes the screen show "No course found" and finish.
        assertTrue(start().isFinishing)
        assertEquals("No course found", ShadowToast.getTextOfLatestToast())

        // The second start has a course id, but the fake server is down, so the load fails and its
        // message is shown.
        backend.server.state.org().addProperty("availability", "down")
        start(1)
        assertEquals("Service unavailable", ShadowToast.getTextOfLatestToast())
    }
}
