/*
 * Checks TestUpdateActivity, which edits an offline, online or practice test and saves it to the
 * fake backend. update builds a TestBaseModel for the given mode, using the CLP_CMS provider only
 * for online tests, and opens the screen through createIntent. It then types the given text into
 * each field id, presses update and idles the looper so the save completes. Tests then read the
 * stored row back with test(id) from batchTests, or check the toast.
 */
package co.valmera.app.ui.tutor.testdetails.testupdate

import android.os.Looper
import android.view.View
import android.widget.EditText
import co.valmera.app.Backend
import co.valmera.app.R
import co.valmera.app.data.model.base.TestBaseModel
import co.valmera.app.ui.tutor.createtest.PracticeTestWebViewActivity
import co.valmera.app.utils.AppConstants
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TestUpdateActivityTest {
    @get:Rule
    val backend = Backend()

    private fun update(batchTestId: Int, mode: AppConstants.TestMode, vararg fields: Pair<Int, String>): TestUpdateActivity {
        val test = TestBaseModel().apply {
            this.batchTestId = batchTestId
            testType = mode.value
            onlineTestType = if (mode == AppConstants.TestMode.Online) AppConstants.TestProvider.CLP_CMS.value else 0
            batchId = 1
            batchCode = "MATH10"
            startTime = "01 Mar 2026, 10:00 AM"
        }
        val activity = Robolectric.buildActivity(TestUpdateActivity::class.java,
            TestUpdateActivity.createIntent(backend.app, test, 1000 + batchTestId)).setup().get()
        // Fields are typed after setup, so setText replaces whatever the screen filled in from the
        // model.
        for ((id, text) in fields) activity.findViewById<EditText>(id)!!.setText(text)
        activity.findViewById<View>(R.id.btn_update_test)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun test(id: Int) = backend.server.state.find("batchTests", id)

    @Test
    fun offlineTestGetsItsNewTotalMarks() {
        backend.logIn(1)
        backend.dataManager.setOrganisationBatchApi(1)
        update(2, AppConstants.TestMode.Offline, R.id.et_total_marks to "60")
        // On success the toast shows a time from the test: here the unchanged start time, and in
        // the online case the new end time.
        assertEquals("01 Mar 2026, 10:00 AM", ShadowToast.getTextOfLatestToast())
        assertEquals(60, test(2).get("totalMarks").asInt)
    }

    @Test
    fun onlineTestGetsItsNewTimings() {
        backend.logIn(1)
        update(1, AppConstants.TestMode.Online,
            R.id.et_start_time to "06 Mar 2026, 04:00 PM", R.id.et_test_time to "06 Mar 2026, 05:00 PM")
        assertEquals("06 Mar 2026, 05:00 PM", ShadowToast.getTextOfLatestToast())
        // Times typed in the display format are stored in the 24-hour server form, so 04:00 PM
        // becomes 16:00:00.
        assertEquals("2026-03-06 16:00:00", test(1).get("startTestTime").asString)
        assertEquals("2026-03-06 17:00:00", test(1).get("testTime").asString)
    }

    @Test
    fun practiceTestIsUpdatedAndItsWebPageOpened() {
        backend.logIn(1)
        val activity = update(4, AppConstants.TestMode.Practice, R.id.et_total_marks to "15",
            R.id.et_correct_marks to "2", R.id.et_negative_marks to "0.5")
        assertEquals(15, test(4).get("totalQuestions").asInt)
        // maxMarks is derived as 15 questions times 2 marks, which is 30, and the negative mark is
        // stored as incorrectMarks.
        assertEquals(listOf(2.0, 0.5, 30.0), listOf("correctMarks", "incorrectMarks", "maxMarks").map { test(4).get(it).asDouble })
        val next = shadowOf(activity).nextStartedActivity
        assertEquals("${backend.server.url()}practice-tests/4/questions", next.getStringExtra(PracticeTestWebViewActivity.EXTRA_URL))
    }

    @Test
    fun failedOfflineAndOnlineUpdatesSayWhy() {
        backend.logIn(1)
        backend.dataManager.setOrganisationBatchApi(1)
        backend.server.state.org().addProperty("availability", "down")
        update(2, AppConstants.TestMode.Offline, R.id.et_total_marks to "60")
        assertEquals("Service unavailable", ShadowToast.getTextOfLatestToast())
        // The toast is reset so the second assertion cannot pass on the first update's toast.
        ShadowToast.reset()
        update(1, AppConstants.TestMode.Online, R.id.et_test_time to "06 Mar 2026, 05:00 PM")
        assertEquals("Service unavailable", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun refusedPracticeUpdateShowsTheServersMessage() {
        backend.logIn(1)
        // Test 2 is the offline test, so the server refuses a practice update for it and its
        // message is shown.
        update(2, AppConstants.TestMode.Practice, R.id.et_total_marks to "15")
        assertEquals("Not a practice test", ShadowToast.getTextOfLatestToast())
    }
}
