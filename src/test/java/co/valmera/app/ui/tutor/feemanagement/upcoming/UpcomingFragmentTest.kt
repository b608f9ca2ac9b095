/*
 * Drives the upcoming-fees screen of FeeManagementActivity under Robolectric against the Backend
 * rule's fake server, checking the amount summary, paging, caretaker batch filtering, search,
 * reminders and session refresh. Each test logs in through backend first; open then builds and
 * resumes the activity and idles the main looper, so the fragment's first load has finished before
 * anything is read. The fragment is looked up in fl_fee_container and its views are read directly,
 * so tests assert on what the fragment actually drew.
 */
package co.valmera.app.ui.tutor.feemanagement.upcoming

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import co.valmera.app.Backend
import co.valmera.app.R
import co.valmera.app.ui.tutor.feemanagement.FeeManagementActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UpcomingFragmentTest {
    @get:Rule
    val backend = Backend()

    /**
     * The default of -1 is what the non-caretaker tests use, and the value goes into
     * EXTRA_CARETAKER_TUTOR_ID unchanged.
     */
    private fun open(caretakerId: Int = -1): UpcomingFragment {
        val intent = Intent(RuntimeEnvironment.getApplication(), FeeManagementActivity::class.java)
            .putExtra(FeeManagementActivity.EXTRA_CARETAKER_TUTOR_ID, caretakerId)
        val activity = Robolectric.buildActivity(FeeManagementActivity::class.java, intent).setup().get()
        // Runs the work posted to the main thread during setup, since the assertions that follow
        // read views filled by that work.
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.findFragmentById(R.id.fl_fee_container) as UpcomingFragment
    }

    /**
     * Reads only the rows currently laid out, so it reflects the list after a search, not the
     * whole data set.
     */
    private fun UpcomingFragment.names() = (0 until recyclerUpcoming.childCount)
        .map { recyclerUpcoming.getChildAt(it).findViewById<TextView>(R.id.tv_student_name)!!.text.toString() }

    @Test
    fun summaryAndUpcomingTransactionsTwentyAPage() {
        backend.logIn(1)
        val fragment = open()
        assertEquals("25530.0", fragment.tv_total_amount.text.toString())
        // The first page holds 20 rows, and loadMore appends the remaining 3 of 23, after which
        // the presenter reports no further pages.
        assertEquals(20, fragment.recyclerUpcoming.adapter!!.itemCount)
        fragment.loadMore()
        assertEquals(23, fragment.recyclerUpcoming.adapter!!.itemCount)
        assertEquals(false, fragment.presenter.isHasMore)
        assertEquals(View.GONE, fragment.tv_no_transactions.visibility)
    }

    @Test
    fun caretakerModeAsksForTheCaretakersTutorAndFiltersByBatch() {
        backend.logIn(1)
        // The admin flag together with a caretaker id of 1 is what puts the screen into caretaker
        // mode here.
        backend.dataManager.currentUserIsAdmin = 1
        val fragment = open(1)
        fragment.tv_filter.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // sorted by name, whatever the case
        assertEquals(listOf("evening Physics", "Morning Maths"), (0 until dialog.listView.adapter.count).map { dialog.listView.adapter.getItem(it).toString() })
        // Index 1 of the sorted list is Morning Maths; the choice takes effect only after the
        // positive button, and the reload needs the looper idled.
        shadowOf(dialog).clickOnItem(1)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(12, fragment.recyclerUpcoming.adapter!!.itemCount)
        assertEquals("13320.0", fragment.tv_total_amount.text.toString())
        // A second screen for caretaker 4 shows its own total, so the id in the intent decides
        // whose transactions are summed.
        assertEquals("700.0", open(4).tv_total_amount.text.toString())
    }

    @Test
    fun searchShowsTheMatchingStudentsOrTheEmptyText() {
        backend.logIn(1)
        val fragment = open()
        fragment.layout_search.performClick()
        assertEquals(View.VISIBLE, fragment.search_view.visibility)
        // Matching ignores case: the lower-case query riya finds the student Riya.
        fragment.search_view.setQuery("riya", true)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Riya"), fragment.names())
        // The empty text is read without idling the looper after this query.
        fragment.search_view.setQuery("nobody", true)
        assertEquals(View.VISIBLE, fragment.tv_no_transactions.visibility)
    }

    @Test
    fun remindTapSendsTheReminder() {
        backend.logIn(1)
        val fragment = open()
        fragment.recyclerUpcoming.getChildAt(0).findViewById<View>(R.id.tv_remind)!!.performClick()
        // Tapping remind on the first row records a reminder on the fake server for transaction
        // 101.
        assertEquals(101, backend.server.state.list("feeReminders")[0].asJsonObject.get("transactionId").asInt)
        assertEquals("Reminder sent successfully", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun failedCallsAreRetriedAfterTheSessionIsRefreshed() {
        // The second logIn argument, -1, is how these tests start with an expired session.
        backend.logIn(1, -1)
        val fragment = open()
        // Accepting each retry prompt refreshes the session and reissues the failed calls, after
        // which the total and first page match a normal load.
        ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().filter { it.isShowing && shadowOf(it).message != null }
            .forEach { it.getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("25530.0", fragment.tv_total_amount.text.toString())
        assertEquals(20, fragment.recyclerUpcoming.adapter!!.itemCount)
    }
}
