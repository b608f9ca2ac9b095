/*
 * Tests EditMarksActivity, which shows a batch test's stats and students' marks page by page,
 * fetches the test link, and shows error or empty states. open builds a TestBaseModel from a batch
 * test id, online provider and batch code and starts the screen through createIntent. addMarks
 * seeds extra mark rows on the fake server before the screen opens. click idles the looper so the
 * triggered call completes, and retry accepts the latest alert dialog to replay a call after the
 * session is refreshed.
 */
package co.valmera.app.ui.tutor.testdetails.editmarks

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import co.valmera.app.Backend
import co.valmera.app.R
import co.valmera.app.data.model.base.TestBaseModel
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class EditMarksActivityTest {
    @get:Rule
    val backend = Backend()

    private fun open(batchTestId: Int, provider: Int, batchCode: String = "MATH10"): EditMarksActivity {
        val test = TestBaseModel().apply {
            this.batchTestId = batchTestId
            onlineTestType = provider
            this.batchCode = batchCode
        }
        val activity = Robolectric.buildActivity(EditMarksActivity::class.java,
            EditMarksActivity.createIntent(backend.app, test)).setup().get()
        idle()
        return activity
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun addMarks(batchTestId: Int, count: Int) = repeat(count) {
        backend.server.state.add("testMarks", JsonObject().apply {
            addProperty("batchTestId", batchTestId)
            addProperty("name", "Student $it")
            addProperty("marks", 10)
        })
    }

    private fun EditMarksActivity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    private fun EditMarksActivity.visible(id: Int) = findViewById<View>(id)!!.visibility == View.VISIBLE

    private fun EditMarksActivity.click(id: Int) {
        findViewById<View>(id)!!.performClick()
        idle()
    }

    private fun retry() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun statsAndMarksPageByPage() {
        backend.logIn(1)
        addMarks(1, 22)
        val activity = open(1, 2)
        // The 22 seeded marks of 10 plus the server's own rows give 24 attempts; 24 times 12.625
        // is 303, so those two rows add 83, including the top mark of 45.
        assertEquals("Attempted: 24, average: 12.625, highest: 45.0", activity.text(R.id.tv_stats))
        val firstPage = activity.text(R.id.tv_students).lines()
        // A page holds 20 students, one line each, and the top line carries the highest mark; load
        // more brings in the last 4 and hides its button.
        assertEquals(20, firstPage.size)
        assertEquals("Nila Rao: 45.0", firstPage[0])

        activity.click(R.id.btn_load_more)
        assertEquals(24, activity.text(R.id.tv_students).lines().size)
        assertEquals(false, activity.visible(R.id.btn_load_more))
    }

    @Test
    fun diyTestMarksComeFromTheDiyStats() {
        backend.logIn(1)
        val activity = open(3, 5)
        assertEquals("Ravi Student: 17.0", activity.text(R.id.tv_students))
        assertEquals(false, activity.visible(R.id.tv_stats_error))
    }

    @Test
    fun testWithoutResultsShowsTheEmptyStateAndAnotherBatchTheBatchError() {
        backend.logIn(1)
        assertEquals(true, open(2, 0).visible(R.id.tv_no_data))
        // A batch code other than MATH10 gets the batch error rather than the empty state, even
        // though test 1 has results.
        val otherBatch = open(1, 2, "PHY11")
        assertEquals(true, otherBatch.visible(R.id.tv_batch_error))
        assertEquals(false, otherBatch.visible(R.id.tv_no_data))
    }

    @Test
    fun testLinkIsFetchedAndRetriedAfterAnExpiredSession() {
        backend.logIn(1)
        val activity = open(1, 2)
        // The session expires after the screen has opened, so the link call meets the expired
        // token and is replayed by retry.
        backend.logIn(1, -1)
        activity.click(R.id.btn_test_link)
        retry()
        assertEquals("${backend.server.url()}tests/501/attempt", activity.text(R.id.tv_test_link))
    }

    @Test
    fun failedPagesCanBeLoadedAgainAndADiyPageIsRetriedFromTheDiyStats() {
        backend.logIn(1)
        addMarks(3, 21)
        val activity = open(3, 5)
        // With the org down, the second page fails and the stats error shows.
        backend.server.state.org().addProperty("availability", "down")
        activity.click(R.id.btn_load_more)
        assertEquals(true, activity.visible(R.id.tv_stats_error))

        backend.server.state.org().addProperty("availability", "up")
        // This time the page call first meets an expired session; after the retry, the 21 seeded
        // rows plus the DIY row for test 3 make 22 lines and the error hides.
        backend.logIn(1, -1)
        activity.click(R.id.btn_load_more)
        retry()
        assertEquals(22, activity.text(R.id.tv_students).lines().size)
        assertEquals(false, activity.visible(R.id.tv_stats_error))
    }
}
