/*
 * Exercises the students tab of the batch details screen: listing and paging, the empty state,
 * pull to refresh, join requests, active toggling, removal, sharing and failures. open builds
 * BatchDetailsActivity from a batch code, or from a course id when the code is null, idles the
 * main looper and takes the StudentsFragment out of its container. The row helpers force a
 * RecyclerView layout so that child views exist to be clicked. student reads the raw server row,
 * so each action is checked both in the list and in backend.server.state.
 */
package co.valmera.app.ui.tutor.batchdetails.students

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.valmera.app.Backend
import co.valmera.app.R
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StudentsFragmentTest {
    @get:Rule
    val backend = Backend()
    private val state get() = backend.server.state

    /**
     * courseId defaults to -1 when a batch code is given. Passing null with a course id, as with
     * 7, lists a course's students instead.
     */
    private fun open(batchCode: String?, courseId: Int = -1): StudentsFragment {
        val intent = BatchDetailsActivity.createIntent(RuntimeEnvironment.getApplication(), batchCode, courseId)
        val activity = Robolectric.buildActivity(BatchDetailsActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The cast throws if the container holds another fragment, so the test fails at once when
        // the screen shows something else.
        return activity.supportFragmentManager.findFragmentById(R.id.fl_batch_details_container) as StudentsFragment
    }

    private fun StudentsFragment.rows(): List<View> {
        // Under Robolectric the RecyclerView attaches no children until it is measured and laid
        // out. The 1000 by 10000 bounds are tall enough for the rows these tests look at. Only
        // bound rows are returned, not the whole adapter.
        rv_students.measure(0, 0)
        rv_students.layout(0, 0, 1000, 10000)
        return (0 until rv_students.childCount).map { rv_students.getChildAt(it) }
    }

    private fun View.name() = findViewById<TextView>(R.id.tv_student_name)!!.text.toString()
    /**
     * first throws when no row has that name, which is how a missing row fails a test.
     */
    private fun StudentsFragment.row(name: String) = rows().first { it.name() == name }

    /**
     * Returns null once the server no longer holds that batch and student pair. The rejection and
     * removal checks rely on this.
     */
    private fun student(code: String, id: Int) = state.list("batchStudents").map { it.asJsonObject }
        .firstOrNull { it.get("batchCode").asString == code && it.get("studentId").asInt == id }

    @Test
    fun studentsOfABatchOrACourseTwentyAPageWithEmptyStateAndPullToRefresh() {
        backend.logIn(1)
        val fragment = open("B1")
        assertEquals(20, fragment.rv_students.adapter!!.itemCount)
        fragment.loadMore()
        // loadMore fetches the next page, taking the adapter from 20 to 25 items.
        assertEquals(25, fragment.rv_students.adapter!!.itemCount)
        assertEquals(View.GONE, fragment.ll_no_students.visibility)
        assertEquals(3, open(null, 7).rv_students.adapter!!.itemCount)

        val empty = open("B2")
        assertEquals(View.VISIBLE, empty.ll_no_students.visibility)
        // A deep copy of student 10, moved to B2, gives the empty batch one member on the server.
        // The B1 row stays untouched and the screen is not told.
        state.list("batchStudents").add(student("B1", 10)!!.deepCopy().apply { addProperty("batchCode", "B2") })
        // setRefreshing does not call the listener, so the private mListener field is read by
        // reflection and its onRefresh is called, as a real pull would.
        val pull = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (pull.get(empty.swipe_refresh_layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertEquals(1, empty.rv_students.adapter!!.itemCount)
        assertEquals(View.GONE, empty.ll_no_students.visibility)
    }

    @Test
    fun joinRequestsActiveStatusAndRemovalReachTheServerAndTheList() {
        backend.logIn(1)
        val fragment = open("B1")
        fragment.row("Zoya Request").findViewById<View>(R.id.tv_accept)!!.performClick()
        assertEquals("Join request accepted", ShadowToast.getTextOfLatestToast())
        // Accepting a request sets the server status to current and hides the row's accept button.
        assertEquals("current", student("B1", 40)!!.get("status").asString)
        assertEquals(View.GONE, fragment.row("Zoya Request").findViewById<View>(R.id.tv_accept)!!.visibility)

        fragment.row("Yash Request").findViewById<View>(R.id.tv_reject)!!.performClick()
        assertEquals("Join request rejected", ShadowToast.getTextOfLatestToast())
        // Rejecting a request deletes its row on the server.
        assertNull(student("B1", 41))

        fragment.row("Student 01").findViewById<View>(R.id.tv_toggle_active)!!.performClick()
        // Toggling stores isActive as 0, and the button then offers Activate.
        assertEquals(0, student("B1", 10)!!.get("isActive").asInt)
        assertEquals("Activate", fragment.row("Student 01").findViewById<TextView>(R.id.tv_toggle_active)!!.text)

        fragment.row("Student 01").findViewById<View>(R.id.tv_remove)!!.performClick()
        assertNull(student("B1", 10))
        // After the removal, the list keeps its order without Student 01, so Zoya Request is
        // followed by Student 02.
        assertEquals(listOf("Zoya Request", "Student 02"), fragment.rows().take(2).map { it.name() })
    }

    @Test
    fun bothButtonsShareTheBatchCodeOnWhatsapp() {
        backend.logIn(1)
        val fragment = open("B2")
        val host = shadowOf(fragment.requireActivity())
        // The share strip and the floating button must each build the same send intent: aimed at
        // the WhatsApp package, with the batch code in its text.
        for (button in listOf(fragment.shareWhatsappFL, fragment.fabWPShare)) {
            button.performClick()
            // The looper is idled after each click, so that button's start is queued before
            // nextStartedActivity takes it.
            shadowOf(Looper.getMainLooper()).idle()
            val shared = host.nextStartedActivity
            assertEquals(Intent.ACTION_SEND, shared.action)
            assertEquals("com.whatsapp", shared.`package`)
            assertEquals("Join my batch on Valmera with the code B2", shared.getStringExtra(Intent.EXTRA_TEXT))
        }
    }

    @Test
    fun aFailedCourseListIsRetriedForTheCourse() {
        backend.logIn(1, -1)
        val fragment = open(null, 7)
        // After the -1 login, the course list stays empty until the dialogs are answered.
        assertEquals(0, fragment.rv_students.adapter!!.itemCount)
        // Every AlertDialog still showing is accepted, so the test does not depend on how many
        // appeared.
        ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().filter { it.isShowing }
            .forEach { it.getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, fragment.rv_students.adapter!!.itemCount)
    }

    @Test
    fun aFailedRemovalShowsTheServersMessage() {
        backend.logIn(1)
        val fragment = open("B1")
        val row = fragment.row("Student 01")
        // The row was bound before its server entry was deleted. The removal then reaches a server
        // without that student, and the toast shows the server's message.
        state.list("batchStudents").remove(student("B1", 10))
        row.findViewById<View>(R.id.tv_remove)!!.performClick()
        assertEquals("No such student in this batch", ShadowToast.getTextOfLatestToast())
    }
}
