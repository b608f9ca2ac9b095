/*
 * Tests the filter bottom sheet that SelectRecipientActivity opens, against the Backend rule's
 * fake server logged in as user 1. Each test opens the sheet with openSheet, taps rows through tap
 * and reads labels, alpha values and the activity's selection maps. Selections are kept on the
 * activity: after apply or close the sheet is gone from the fragment manager, yet a reopened sheet
 * still shows the earlier picks. Every tap and click is followed by idle so the lists lay out
 * their changed rows before anything is read.
 */
package co.valmera.app.ui.common.chat.chatwindow

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.Backend
import co.valmera.app.R
import co.valmera.app.data.model.chatV2.filters.UserType
import co.valmera.app.ui.common.chatV2.selectrecipient.SelectRecipientActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

// tall enough for the whole sheet
@Config(qualifiers = "w400dp-h1400dp")
@RunWith(RobolectricTestRunner::class)
class FilterBottomSheetTest {
    /**
     * The rule sets up the fake server and session for each test, so it must be in place before
     * openSheet logs in.
     */
    @get:Rule
    val backend = Backend()
    /**
     * Built once per test on the first openSheet call, then reused so that reopening the sheet
     * sees the same selections.
     */
    private lateinit var activity: SelectRecipientActivity

    // a frame passes, so lists lay out their changed rows
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    private fun openSheet(): FilterBottomSheet {
        // A second openSheet call in the same test skips logging in and building the activity and
        // only clicks the filter label again.
        if (!::activity.isInitialized) {
            backend.logIn(1)
            activity = Robolectric.buildActivity(SelectRecipientActivity::class.java).setup().get()
        }
        activity.findViewById<TextView>(R.id.select_recipient_filter).performClick()
        idle()
        // The cast throws if the click did not show a FilterBottomSheet under the tag "filters".
        return activity.supportFragmentManager.findFragmentByTag("filters") as FilterBottomSheet
    }

    /**
     * The receiver is nullable because the sheet's list properties are nullable. The call throws
     * if the row at position has no view holder, which is why the class config makes the screen
     * tall enough for every row to be laid out.
     */
    private fun RecyclerView?.tap(position: Int) {
        this!!.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /**
     * The activity's own summary line, which shows the applied counts once the sheet is dismissed.
     */
    private fun summary() = activity.findViewById<TextView>(R.id.select_recipient_summary).text.toString()

    @Test
    fun opensWithEveryRecipientAndTheFirstFiveBatches() {
        val sheet = openSheet()
        // The fake server's data for user 1 gives two recipients, two courses and more batches
        // than the five shown here; the full list is in ShowAllFiltersActivityTest.
        assertEquals(2, sheet.recipientsRecyclerView!!.adapter!!.itemCount)
        assertEquals(5, sheet.batchesRecyclerView!!.adapter!!.itemCount)
        assertEquals(2, sheet.coursesRecyclerView!!.adapter!!.itemCount)
        assertEquals("App downloads", sheet.appDownloadsFilterText.text.toString())
        assertEquals("0 batches selected", sheet.batchesSelectedText.text.toString())
    }

    @Test
    fun tickedFiltersAreCountedAndApplyHandsThemToTheScreen() {
        val sheet = openSheet()
        // Ticking a recipient turns apply off and dims the app-downloads section to 0.4 alpha, as
        // the next two asserts check.
        sheet.recipientsRecyclerView.tap(0)
        assertFalse(sheet.isApplyEnabled())
        assertEquals(0.4f, sheet.appDownloadsLayout.alpha)
        sheet.batchesRecyclerView.tap(0)
        sheet.batchesRecyclerView.tap(1)
        sheet.coursesRecyclerView.tap(1)
        assertEquals("2 batches selected", sheet.batchesSelectedText.text.toString())
        assertEquals("1 courses selected", sheet.coursesSelectedText.text.toString())
        sheet.applyButton.performClick()
        idle()
        // Apply writes every count into the summary and fills selectedBatches with the ids of
        // batch rows 0 and 1, which are 11 and 12.
        assertEquals("1 recipients, 2 batches, 1 courses, 0 app downloads", summary())
        assertEquals(setOf(11, 12), activity.selectedBatches.keys)
        assertNull(activity.supportFragmentManager.findFragmentByTag("filters"))
    }

    @Test
    fun appDownloadChipsLockSectionsAndStayLockedOnReopening() {
        // A var, because the second openSheet returns a new sheet instance.
        var sheet = openSheet()
        sheet.batchesRecyclerView.tap(0)
        // Picking an app-download chip empties the batch selection made on the line before and
        // dims the batches section.
        sheet.appDownloadsRecyclerView.tap(0)
        assertTrue(activity.selectedBatches.isEmpty())
        assertEquals(0.4f, sheet.batchesLayout.alpha)
        // While the section is locked, tapping a batch row adds nothing.
        sheet.batchesRecyclerView.tap(1)
        assertTrue(activity.selectedBatches.isEmpty())
        sheet.appDownloadsRecyclerView.tap(1)
        assertEquals(0.4f, sheet.coursesLayout.alpha)
        sheet.applyButton.performClick()
        idle()

        // The reopened sheet shows both sections locked again, so the lock comes back from the
        // applied state and not from the old sheet.
        sheet = openSheet()
        assertEquals(0.4f, sheet.batchesLayout.alpha)
        assertEquals(0.4f, sheet.coursesLayout.alpha)
    }

    @Test
    fun viewAllOpensTheFullListAndItsPicksReturnToTheSheet() {
        val sheet = openSheet()
        sheet.viewAllBatchesText.performClick()
        // peekNextStartedActivityForResult leaves the request in place, so receiveResult below can
        // match its intent.
        val started = shadowOf(activity).peekNextStartedActivityForResult()
        assertEquals(ShowAllFiltersActivity::class.java.name, started.intent.component!!.className)
        assertEquals(1, started.intent.getIntExtra("EXTRA_TYPE", 0))
        // The activity gets a map with one batch, id 17, which is not among the five rows the
        // sheet first showed.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
            Intent().putExtra("SELECTED_IDS", hashMapOf(17 to UserType(17, "Biology"))))
        idle()
        assertEquals("1 batches selected", sheet.batchesSelectedText.text.toString())
        // The returned pick is shown as the first row and ticked.
        val firstRow = sheet.batchesRecyclerView!!.findViewHolderForAdapterPosition(0) as UserFilterAdapter.FilterViewHolder
        assertEquals("Biology", firstRow.nameView.text.toString())
        assertTrue(firstRow.checkBox.isChecked)
    }

    @Test
    fun clearEmptiesEverySelectionAndCloseDismisses() {
        val sheet = openSheet()
        sheet.recipientsRecyclerView.tap(1)
        sheet.coursesRecyclerView.tap(0)
        // Clear empties the recipient and course selections held by the activity and turns apply
        // back on.
        sheet.clearFiltersText.performClick()
        idle()
        assertTrue(activity.selectedRecipients.isEmpty() && activity.selectedCourses.isEmpty())
        assertTrue(sheet.isApplyEnabled())
        assertEquals("0 courses selected", sheet.coursesSelectedText.text.toString())
        sheet.closeIcon.performClick()
        idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("filters"))
    }
}
