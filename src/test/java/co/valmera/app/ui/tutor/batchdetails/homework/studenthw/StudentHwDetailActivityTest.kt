/*
 * Drives the tutor's screen for one student's homework submission under Robolectric, against the
 * fake server held by the Backend rule. Each test logs in, builds the activity through its own
 * createIntent and drains the main looper, so the presenter's answers have reached the views
 * before any assertion. Assertions read the rendered views, the toasts, the started intents or
 * backend.server.state. The rule is a fresh instance for every test, so tests share no server
 * data.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.studenthw

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import co.valmera.app.Backend
import co.valmera.app.R
import org.junit.Assert.assertEquals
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
class StudentHwDetailActivityTest {
    @get:Rule
    val backend = Backend()
    /**
     * This is a getter, so it is read again on every access and assertions see the stored
     * submission after clicks have changed it. It assumes the seeded list is not empty.
     */
    private val submission get() = backend.server.state.list("homeworkSubmissions")[0].asJsonObject

    /**
     * The defaults hwId 5 and stId 2 pick the seeded submission. Other ids, such as 99 in the last
     * test, reach the screen's load-error path.
     */
    private fun open(hwId: Int = 5, stId: Int = 2): StudentHwDetailActivity {
        val intent = StudentHwDetailActivity.createIntent(RuntimeEnvironment.getApplication(), hwId, stId)
        val activity = Robolectric.buildActivity(StudentHwDetailActivity::class.java, intent).setup().get()
        // setup() only runs the lifecycle. Idling the main looper delivers the posted results, so
        // the views are filled before the activity is returned.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * The !! turns a view id that is missing from the layout into an immediate failure, instead of
     * a comparison against null.
     */
    private fun StudentHwDetailActivity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    @Test
    fun detailShowsTheSubmissionItsFileAndBlurredPreview() {
        backend.logIn(1)
        val activity = open()
        assertEquals("Ravi Student", activity.text(R.id.tv_hw_student_name))
        assertEquals("submitted", activity.text(R.id.tv_hw_status))
        assertEquals("algebra.pdf (.pdf)", activity.text(R.id.tv_hw_file))
        // The thumbnail's content description holds the transformed preview URL, so the blur
        // transform can be checked without loading an image.
        assertEquals("http://127.0.0.1:8765/static/upload/w_300,h_300,e_blur:500/v1/algebra.jpg",
            activity.findViewById<ImageView>(R.id.iv_hw_thumb)!!.contentDescription)
        // A name with no dot gives an empty extension.
        assertEquals("", activity.presenter.getFileExtension("notes"))
    }

    @Test
    fun openingTheFileCountsItsViewsOnThisDevice() {
        backend.logIn(1)
        val activity = open()
        assertEquals("Opened 0 times", activity.text(R.id.tv_hw_views))
        activity.findViewById<View>(R.id.tv_hw_file)!!.performClick()
        activity.findViewById<View>(R.id.tv_hw_file)!!.performClick()
        assertEquals("Opened 2 times", activity.text(R.id.tv_hw_views))
        // A second, freshly built activity reads the same count of 2, so the count is kept outside
        // the first activity and is looked up by the file URL.
        assertEquals(2, open().presenter.getDownloadCount(submission.get("fileUrl").asString))
        // Both clicks start the same intent, so whichever start is taken shows the file being
        // opened with ACTION_VIEW on the stored URL.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(submission.get("fileUrl").asString, opened.dataString)
    }

    @Test
    fun markingCheckedUpdatesTheStatusAndRemindersSendTheServersMessage() {
        backend.logIn(1)
        val activity = open()
        activity.findViewById<View>(R.id.btn_hw_remind)!!.performClick()
        assertEquals("Reminder sent to Ravi Student", ShadowToast.getTextOfLatestToast())
        // The toast repeats the server's reply, and exactly one reminder row is recorded.
        assertEquals(1, backend.server.state.list("homeworkReminders").size())
        activity.findViewById<View>(R.id.btn_hw_mark_checked)!!.performClick()
        assertEquals("checked", submission.get("status").asString)
        assertEquals("checked", activity.text(R.id.tv_hw_status))
        // Once the submission is checked, a second reminder is refused with a different toast.
        activity.findViewById<View>(R.id.btn_hw_remind)!!.performClick()
        assertEquals("This homework is already checked", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aRetryAfterAnExpiredSessionShowsTheDetailAgain() {
        // With -1 as the second argument, opening the screen leaves an AlertDialog. Pressing its
        // positive button and idling again loads the detail.
        backend.logIn(1, -1)
        val activity = open()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_hw_content)!!.visibility)
        assertEquals("Ravi Student", activity.text(R.id.tv_hw_student_name))
    }

    @Test
    fun aMissingSubmissionShowsTheLoadErrorAndHidesTheDetail() {
        backend.logIn(1)
        val activity = open(hwId = 99)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_hw_content)!!.visibility)
        // The check uses at least one toast rather than an exact count, so it holds however many
        // toasts the error path shows.
        assertEquals(true, ShadowToast.shownToastCount() >= 1)
    }
}
