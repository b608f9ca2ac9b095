/*
 * Opens the test creation screen through createIntent with a batch code and two numeric arguments,
 * then idles the main looper so the batch settings and subject names arrive. The tests cover
 * assigning a timed test, a DIY test that carries its total marks, a practice test that opens its
 * questions page, a test the server refuses, and retries after an expired session. What was saved
 * is read from the batchTests list in server state, with the last entry taken as the newest test.
 */
package co.valmera.app.ui.tutor.createtest

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import co.valmera.app.Backend
import co.valmera.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CreateTestActivityTest {
    @get:Rule
    val backend = Backend()

    /**
     * MATH10 by default. PHY11, used in one test, opens with the SMS checkbox hidden.
     */
    private fun open(batchCode: String = "MATH10"): CreateTestActivity {
        val activity = Robolectric.buildActivity(CreateTestActivity::class.java,
            CreateTestActivity.createIntent(backend.app, batchCode, 1, 7)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * The test time is entered as display text, such as "05 Mar 2026, 04:30 PM".
     */
    private fun CreateTestActivity.fill(name: String, time: String, marks: String) {
        findViewById<EditText>(R.id.et_test_name)!!.setText(name)
        findViewById<EditText>(R.id.et_test_time)!!.setText(time)
        findViewById<EditText>(R.id.et_total_marks)!!.setText(marks)
    }

    private fun lastTest() = backend.server.state.list("batchTests").last().asJsonObject

    @Test
    fun formShowsTheBatchSettingsAndSubjectsAndAssignsATest() {
        backend.logIn(1)
        val activity = open()
        // The subject names are joined with a comma and a space.
        assertEquals("Algebra, Geometry", activity.findViewById<TextView>(R.id.tv_subjects)!!.text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cb_send_sms)!!.visibility)

        activity.fill("Weekly test", "05 Mar 2026, 04:30 PM", "40")
        activity.findViewById<View>(R.id.btn_assign_test)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Weekly test assigned\nShare Weekly test with your students",
            activity.findViewById<TextView>(R.id.tv_result)!!.text.toString())
        val test = lastTest()
        assertEquals("Weekly test", test.get("testName").asString)
        // The displayed time 05 Mar 2026, 04:30 PM is saved in 24-hour form as 2026-03-05
        // 16:30:00.
        assertEquals("2026-03-05 16:30:00", test.get("testTime").asString)
        assertEquals(0, test.get("testProvider").asInt)
        // a normal batch's test goes without its total marks
        assertFalse(test.has("totalMarks"))
    }

    @Test
    fun diyBatchCreatesADiyTestWithItsTotalMarks() {
        backend.logIn(1)
        // With DIY enabled, the test is sent with testProvider 5 instead of 0, along with its
        // total marks of 40.
        backend.dataManager.setDiy_enabled(1)
        val activity = open()
        activity.fill("DIY weekly", "05 Mar 2026, 04:30 PM", "40")
        activity.findViewById<View>(R.id.btn_assign_test)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(5, lastTest().get("testProvider").asInt)
        assertEquals(40, lastTest().get("totalMarks").asInt)
    }

    @Test
    fun practiceTestIsCreatedAndItsWebPageOpened() {
        backend.logIn(1)
        val activity = open()
        activity.findViewById<EditText>(R.id.et_total_marks)!!.setText("12")
        activity.findViewById<EditText>(R.id.et_correct_marks)!!.setText("4")
        activity.findViewById<EditText>(R.id.et_negative_marks)!!.setText("1")
        // Twelve questions at 4 marks each give maxMarks of 48, and 1 is stored as the mark for a
        // wrong answer.
        activity.findViewById<View>(R.id.btn_practice_test)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val test = lastTest()
        assertEquals("practice", test.get("testType").asString)
        assertEquals(12, test.get("totalQuestions").asInt)
        assertEquals(listOf(4.0, 1.0, 48.0), listOf("correctMarks", "incorrectMarks", "maxMarks").map { test.get(it).asDouble })
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(PracticeTestWebViewActivity::class.java.name, next.component!!.className)
        // The page address is the fake server's base URL followed by the practice-tests path that
        // includes the new test's id.
        assertEquals("${backend.server.url()}practice-tests/${test.get("id").asInt}/questions",
            next.getStringExtra(PracticeTestWebViewActivity.EXTRA_URL))
    }

    @Test
    fun refusedTestShowsTheServersMessageAndAnExpiredSessionRetriesTheSameTest() {
        backend.logIn(1)
        backend.dataManager.setDiy_enabled(1)
        val activity = open("PHY11")
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cb_send_sms)!!.visibility)

        activity.fill("Weekly test", "next week", "40")
        activity.findViewById<View>(R.id.btn_assign_test)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // "next week" gives no usable test time, and the toast shows the refusal message.
        assertEquals("A test time is required", ShadowToast.getTextOfLatestToast())

        backend.logIn(1, -1)
        activity.fill("Weekly test", "05 Mar 2026, 04:30 PM", "40")
        activity.findViewById<View>(R.id.btn_assign_test)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The dialog's positive button sends the same test again. Because DIY is still on, the
        // retried test keeps its total marks of 40.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Weekly test", lastTest().get("testName").asString)
        assertEquals(40, lastTest().get("totalMarks").asInt)
    }

    @Test
    fun subjectsAreFetchedAgainForTheCourseAfterAnExpiredSession() {
        backend.logIn(1)
        val activity = open()
        val subjects = activity.findViewById<TextView>(R.id.tv_subjects)!!
        // The text is cleared so the final assertion passes only if the refetch writes the names
        // back.
        subjects.text = ""
        backend.logIn(1, -1)
        // The presenter is called directly with the same 1 and 7 that were passed to createIntent.
        activity.presenter.fetchSubjects(1, 7)
        shadowOf(Looper.getMainLooper()).idle()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Algebra, Geometry", subjects.text.toString())
    }
}
