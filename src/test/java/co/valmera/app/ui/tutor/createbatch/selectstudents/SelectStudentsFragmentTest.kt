/*
 * Before each test, seeds four students into batch MATH10 (three current, one requested), then
 * hosts the student selection inside CreateBatchActivity. The tests check which students appear as
 * checkboxes, which ids come back in the result, the refusal of an empty selection, the refetch
 * after an expired session, and that a list arriving after the activity is destroyed raises no
 * error. Checkboxes are read straight from the ll_items layout in child order, so their order
 * matches the list order.
 */
package co.valmera.app.ui.tutor.createbatch.selectstudents

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import android.widget.CheckBox
import android.widget.LinearLayout
import co.valmera.app.Backend
import co.valmera.app.R
import co.valmera.app.ui.tutor.createbatch.CreateBatchActivity
import com.google.gson.JsonObject
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SelectStudentsFragmentTest {
    @get:Rule
    val backend = Backend()

    @Before
    fun students() {
        // Student 12 has the status "requested", so only students 10, 11 and 13 should be listed.
        for ((id, status) in listOf(10 to "current", 11 to "current", 12 to "requested", 13 to "current")) {
            backend.server.state.add("batchStudents", JsonObject().apply {
                addProperty("batchCode", "MATH10")
                addProperty("studentId", id)
                addProperty("name", "Student $id")
                addProperty("status", status)
                addProperty("isActive", 1)
            })
        }
    }

    private fun open(): CreateBatchActivity {
        val activity = Robolectric.buildActivity(CreateBatchActivity::class.java,
            CreateBatchActivity.createIntent(backend.app, "MATH10")).setup().get()
        idle()
        return activity
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun CreateBatchActivity.boxes(): List<CheckBox> {
        val items = findViewById<LinearLayout>(R.id.ll_items)!!
        return (0 until items.childCount).map { items.getChildAt(it) as CheckBox }
    }

    private fun CreateBatchActivity.saveAndContinue() {
        // The action button both saves and continues, and the looper is idled so its outcome is
        // applied before the test reads it.
        findViewById<android.view.View>(R.id.btn_action)!!.performClick()
        idle()
    }

    @Test
    fun currentStudentsAreListedAndTheSelectionHandedToTheHost() {
        backend.logIn(1)
        val activity = open()
        assertEquals(listOf("Student 10", "Student 11", "Student 13"), activity.boxes().map { it.text.toString() })

        // The third box belongs to Student 13, so the result carries only id 13.
        activity.boxes()[2].isChecked = true
        activity.saveAndContinue()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertArrayEquals(intArrayOf(13), shadowOf(activity).resultIntent.getIntArrayExtra(CreateBatchActivity.EXTRA_STUDENT_IDS))
    }

    @Test
    fun continuingWithNoStudentSelectedIsRefused() {
        backend.logIn(1)
        val activity = open()
        activity.saveAndContinue()
        assertEquals("Select at least one student!!", ShadowToast.getTextOfLatestToast())
        // The toast is shown and the activity stays open, so nothing is handed back to the host.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun studentListIsFetchedAgainAfterAnExpiredSession() {
        backend.logIn(1, -1)
        val activity = open()
        // The dialog's positive button retries the fetch, after which all three current students
        // are listed again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(3, activity.boxes().size)
    }

    @Test
    fun aListArrivingAfterTheScreenIsClosedIsDropped() {
        backend.logIn(1)
        // The TestScheduler holds io-scheduled work until triggerActions, so the list can only
        // arrive after the activity has been destroyed.
        val io = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { io }
        val errors = mutableListOf<Throwable>()
        // RxJava sends errors it cannot deliver to this handler. The test expects the late reply
        // to leave the list empty.
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        Robolectric.buildActivity(CreateBatchActivity::class.java,
            CreateBatchActivity.createIntent(backend.app, "MATH10")).setup().destroy()
        io.triggerActions()
        idle()
        assertEquals(emptyList<Throwable>(), errors)
    }
}
