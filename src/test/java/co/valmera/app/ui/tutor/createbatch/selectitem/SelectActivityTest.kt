/*
 * Opens the item picker for one catalog level, passing the level, a course id and an option id as
 * extras, and idles the main looper so the backend's list arrives. Helpers read the list adapter's
 * items and the NameId parcel that the picker sets as its result. add() types a name and taps the
 * add button, which covers creation on the backend. The last test also covers a name the server
 * refuses and a fee-structure fetch retried after an expired session.
 */
package co.valmera.app.ui.tutor.createbatch.selectitem

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import co.valmera.app.Backend
import co.valmera.app.R
import co.valmera.app.data.model.base.NameId
import co.valmera.app.utils.AppConstants.CatalogLevel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SelectActivityTest {
    @get:Rule
    val backend = Backend()

    /**
     * Both ids are -1 unless a test passes its own values.
     */
    private fun open(type: CatalogLevel, courseId: Int = -1, optionId: Int = -1) = open(Intent(backend.app, SelectActivity::class.java)
        .putExtra("param_add_option_type", type).putExtra("PARAM_COURSE_KEY", courseId).putExtra("param_add_option_id", optionId))

    private fun open(intent: Intent): SelectActivity {
        val activity = Robolectric.buildActivity(SelectActivity::class.java, intent).setup().get()
        idle()
        return activity
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun SelectActivity.add(name: String) {
        findViewById<EditText>(R.id.et_item_name)!!.setText(name)
        findViewById<View>(R.id.btn_add_item)!!.performClick()
        idle()
    }

    /**
     * Collects every item through the adapter's getItem, so the tests compare against the
     * adapter's item values rather than the views on screen.
     */
    private fun SelectActivity.items() = findViewById<ListView>(R.id.lv_items)!!.adapter.let { a -> (0 until a.count).map { a.getItem(it) } }

    private fun SelectActivity.picked() = shadowOf(this).resultIntent.getParcelableExtra<NameId>("param_selected_item")!!

    @Test
    fun feeStructuresOfTheCourseAreListedAndOneIsPicked() {
        backend.logIn(1)
        val activity = open(CatalogLevel.Structure, courseId = 7)
        assertEquals(listOf("Monthly 1500", "Quarterly 4000"), activity.items())
        // At the structure level the add row is hidden, so fee structures can only be picked here,
        // not created.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_add_item)!!.visibility)
        val list = activity.findViewById<ListView>(R.id.lv_items)!!
        // Position 1 holds "Quarterly 4000", whose id is 2.
        list.performItemClick(list.getChildAt(1), 1, 1)
        assertEquals(2, activity.picked().id)
    }

    @Test
    fun addedCourseIsHandedBackPicked() {
        backend.logIn(1)
        val activity = open(CatalogLevel.Course, optionId = 1)
        activity.add("Class 12")
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("Class 12", activity.picked().name)
        // The new course is stored under category 1, the option id passed to open().
        assertEquals(1, backend.server.state.find("courses", activity.picked().id).get("categoryId").asInt)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun takenNameShowsTheServersMessageAndExpiredSessionRetriesTheFeeStructures() {
        backend.logIn(1)
        val activity = open(CatalogLevel.Course, optionId = 1)
        activity.add("class 10")
        // "class 10" clashes with an existing course. The toast quotes the name as it was typed,
        // and the picker stays open.
        assertEquals("A course named class 10 already exists", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        backend.logIn(1, -1)
        val structures = open(CatalogLevel.Structure, courseId = 8)
        // The dialog's positive button retries the fee-structure fetch, here for course 8, which
        // has one structure.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf("Yearly 15000"), structures.items())
    }
}
