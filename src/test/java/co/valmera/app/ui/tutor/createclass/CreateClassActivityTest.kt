/*
 * Drives the class creation screen for batch 21 (Morning Maths, owner 1, preset date 2030-12-20),
 * with the organisation details copied from the fake server state. It covers regular classes built
 * from weekday toggles with per-day timings, one-time classes with a date plus start and end
 * times, the subject picker round trip, and the checks made when saving. Time and date pickers are
 * dialog fragments, found by tag after the main looper is idled. Saved classes are read back from
 * the timings array of the batch in server state, and the result intent carries the chosen days as
 * DayV2 entries.
 */
package co.valmera.app.ui.tutor.createclass

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import co.valmera.app.Backend
import co.valmera.app.R
import co.valmera.app.data.model.days.DayV2
import co.valmera.app.ui.tutor.createbatch.selectitem.SelectActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import picker.DatePickerFragment
import picker.TimePickerFragment

@RunWith(RobolectricTestRunner::class)
class CreateClassActivityTest {
    @get:Rule
    val backend = Backend()

    @Before
    fun logIn() {
        backend.logIn(1)
        // The details are stored as the JSON text of the org's details object before any screen
        // opens.
        backend.dataManager.storeOrgDetails = backend.server.state.org().get("details").toString()
    }

    /**
     * batchId defaults to 21. Passing 99 opens a batch the server does not know.
     */
    private fun open(batchId: Int = 21) = Robolectric.buildActivity(CreateClassActivity::class.java,
        Intent(backend.app, CreateClassActivity::class.java)
            .putExtra(CreateClassActivity.PARAM_BATCH_ID, batchId)
            .putExtra(CreateClassActivity.PARAM_BATCH_NAME, "Morning Maths")
            .putExtra(CreateClassActivity.PARAM_BATCH_OWNER_UID, 1)
            .putExtra(CreateClassActivity.PARAM_BATCH_OWNER_NAME, "Asha Tutor")
            .putExtra(CreateClassActivity.PARAM_DATE_SELECTED, "2030-12-20")).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun CreateClassActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The first idle lets the pending fragment transaction add the time picker so it can be found
     * by its tag. The last idle runs whatever the OK click posted.
     */
    private fun CreateClassActivity.pickTime(hour: Int, minute: Int) {
        idle()
        val dialog = (supportFragmentManager.findFragmentByTag(TimePickerFragment.TAG) as TimePickerFragment).dialog as TimePickerDialog
        dialog.updateTime(hour, minute)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * A RecyclerView creates view holders only during layout, so it must be measured and laid out
     * (here to 1000 by 2000) before findViewHolderForAdapterPosition can return a row.
     */
    private fun CreateClassActivity.days() = findViewById<RecyclerView>(R.id.rv_days).also { it.measure(0, 0); it.layout(0, 0, 1000, 2000) }

    @Test
    fun opensWithTheBatchSubjectAndOwner() {
        val screen = open()
        // A new class starts with the batch's subject and its owner as faculty, as a regular class
        // with the date row hidden.
        assertEquals("Algebra", screen.text(R.id.tv_select_subject))
        assertEquals("Asha Tutor", screen.text(R.id.tv_select_faculty))
        assertTrue(screen.findViewById<RadioButton>(R.id.rb_regular_class).isChecked)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ll_select_date).visibility)
    }

    @Test
    fun unknownBatchShowsTheServersError() {
        open(99)
        // The toast shows the server's reply for an unknown batch.
        assertEquals("No such batch", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun withoutABatchIdItToastsAndCloses() {
        // Without extras there is no batch id, so the screen shows a toast and finishes.
        val screen = Robolectric.buildActivity(CreateClassActivity::class.java).setup().get()
        assertEquals("The batch could not be shown", ShadowToast.getTextOfLatestToast())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun weekdayTogglesAndItsTimingIsPickedThenDoneSavesOnTheBackend() {
        val screen = open()
        // Tapping Tuesday adds one row to the days list, at position 0.
        screen.findViewById<TextView>(R.id.tueText).performClick()
        val row = screen.days().findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Tuesday", row.findViewById<TextView>(R.id.tv_day_name).text.toString())
        // the row's holder is bound by its ButterKnife binding, which also unbinds
        val holder = DaysAdapter.DaysViewHolder(row)
        assertEquals("Tuesday", holder.tv_day_name.text.toString())
        ButterKnife.bind(holder, row).unbind()
        assertNull(holder.tv_day_name)
        row.findViewById<TextView>(R.id.tv_timing_start).performClick()
        // A pick of 9:05 shows on the row as 09:05 AM, and later appears with seconds as 09:05:00
        // in both the result and the saved timing.
        screen.pickTime(9, 5)
        assertEquals("09:05 AM", screen.days().findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<TextView>(R.id.tv_timing_start).text.toString())

        screen.findViewById<View>(R.id.b_done).performClick()
        // Done saves on the backend first, then sets the result for the caller.
        assertEquals("Class created", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        @Suppress("UNCHECKED_CAST")
        val days = shadowOf(screen).resultIntent.getSerializableExtra("PARAM_DAYS") as ArrayList<DayV2>
        assertEquals("09:05:00", days[0].timingList[0].dayStartTime)
        // The new timing is the last entry in batch 21's timings. Tuesday is saved as day number
        // 2, and subject 31 is the batch's Algebra.
        val saved = backend.server.state.find("classBatches", 21).getAsJsonArray("timings").last().asJsonObject
        assertEquals(2, saved.get("dayNumber").asInt)
        assertEquals("09:05:00", saved.get("dayStartTime").asString)
        assertEquals(31, saved.get("subjectId").asInt)

        // a second tap drops the day again
        screen.findViewById<TextView>(R.id.tueText).performClick()
        // A second tap on Tuesday removes its row, which leaves the list empty.
        assertEquals(0, screen.days().adapter!!.itemCount)
    }

    @Test
    fun clashWithAnExistingClassOrNoDayIsRefused() {
        val screen = open()
        screen.findViewById<View>(R.id.b_done).performClick()
        // With no day toggled, Done is refused with a toast.
        assertEquals("Select at least one day for the class", ShadowToast.getTextOfLatestToast())
        screen.findViewById<TextView>(R.id.monText).performClick()
        screen.findViewById<View>(R.id.b_done).performClick()
        // Monday, toggled without picking a time, carries 10:00:00 and clashes with the batch's
        // existing timing. So the timings array keeps its single entry and the screen stays open.
        assertEquals("Monday 10:00:00 clashes with another class of this batch", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
        assertEquals(1, backend.server.state.find("classBatches", 21).getAsJsonArray("timings").size())
    }

    @Test
    fun subjectPickerResultUpdatesTheSelectionAndBackLeavesItAsItWas() {
        val screen = open()
        screen.findViewById<View>(R.id.ll_select_subject).performClick()
        val started = shadowOf(screen).nextStartedActivityForResult
        // The subject picker is started for a result with request code 1234.
        assertEquals(1234, started.requestCode)
        assertEquals(SelectActivity::class.java.name, started.intent.component!!.className)

        // The picker is built from the exact intent the screen started, so it lists this batch's
        // subjects. Position 1 is Geometry, id 32.
        val picker = Robolectric.buildActivity(SelectActivity::class.java, started.intent).setup().get()
        val list = picker.findViewById<ListView>(R.id.lv_items)
        list.performItemClick(list.getChildAt(1), 1, 1)
        // receiveResult delivers the picker's result code and intent back to the screen, the way
        // onActivityResult would receive them.
        shadowOf(screen).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals("Geometry", screen.text(R.id.tv_select_subject))
        assertEquals(32, screen.presenter.selectedSubject!!.id)

        // A cancelled result with no data leaves Geometry selected.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        assertEquals("Geometry", screen.text(R.id.tv_select_subject))
    }

    @Test
    fun subjectAddedInThePickerIsPickedAndListedForTheBatch() {
        val screen = open()
        screen.findViewById<View>(R.id.ll_select_subject).performClick()
        val started = shadowOf(screen).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(SelectActivity::class.java, started.intent).setup().get()
        picker.findViewById<EditText>(R.id.et_item_name).setText("Trigonometry")
        picker.findViewById<View>(R.id.btn_add_item).performClick()
        // After the add, the picker sets the new subject as its result, and the screen shows it as
        // the selection.
        shadowOf(screen).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals("Trigonometry", screen.text(R.id.tv_select_subject))
        // A freshly opened screen lists the added subject after the other two, which shows it was
        // stored for the batch on the backend.
        assertEquals(listOf("Algebra", "Geometry", "Trigonometry"), open().presenter.subjects.map { it.name })
    }

    @Test
    fun oneTimeClassWithDateAndTimesIsSaved() {
        val screen = open()
        // Choosing a one-time class swaps the days list for the date row. The date starts at the
        // PARAM_DATE_SELECTED value, 2030-12-20.
        screen.findViewById<RadioButton>(R.id.rb_one_time_class).performClick()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ll_select_date).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.rv_days).visibility)
        assertEquals("20 Dec 2030", screen.text(R.id.tv_select_date))

        screen.findViewById<View>(R.id.ll_select_date).performClick()
        idle()
        val dateDialog = (screen.supportFragmentManager.findFragmentByTag(DatePickerFragment.TAG) as DatePickerFragment).dialog as DatePickerDialog
        // DatePickerDialog counts months from zero, so month 11 is December. The picked date reads
        // 24 Dec 2030 and is saved as 2030-12-24, which is a Tuesday.
        dateDialog.updateDate(2030, 11, 24)
        dateDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("24 Dec 2030", screen.text(R.id.tv_select_date))

        screen.findViewById<EditText>(R.id.tv_class_name).setText("Revision")
        screen.findViewById<View>(R.id.ll_start_time).performClick()
        screen.pickTime(16, 0)
        screen.findViewById<View>(R.id.ll_select_end_time).performClick()
        screen.pickTime(15, 0)
        screen.findViewById<View>(R.id.b_done).performClick()
        // An end of 15:00 before a start of 16:00 is refused with a toast. Picking 17:30
        // afterwards lets Done save.
        assertEquals("The end time should be after the start time", ShadowToast.getTextOfLatestToast())

        screen.findViewById<View>(R.id.ll_select_end_time).performClick()
        screen.pickTime(17, 30)
        screen.findViewById<View>(R.id.b_done).performClick()
        val saved = backend.server.state.find("classBatches", 21).getAsJsonArray("timings").last().asJsonObject
        assertEquals("2030-12-24", saved.get("date").asString)
        // One-time start and end times are saved as hours and minutes without seconds, unlike the
        // 09:05:00 of a weekday timing.
        assertEquals("16:00", saved.get("dayStartTime").asString)
        assertEquals("17:30", saved.get("dayEndTime").asString)
        assertEquals("Revision", saved.get("className").asString)
        assertEquals("Tuesday", saved.get("day").asString)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }
}
