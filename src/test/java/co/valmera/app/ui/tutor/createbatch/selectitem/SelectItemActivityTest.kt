package co.valmera.app.ui.tutor.createbatch.selectitem

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import co.valmera.app.Backend
import co.valmera.app.R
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
class SelectItemActivityTest {
    @get:Rule
    val backend = Backend()

    private fun open(type: String, courseId: Int = -1, batchId: Int = -1, categoryId: Int = -1): SelectItemActivity {
        val activity = Robolectric.buildActivity(SelectItemActivity::class.java,
            SelectItemActivity.createIntent(backend.app, type, courseId, batchId, categoryId)).setup().get()
        idle()
        return activity
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun SelectItemActivity.add(name: String) {
        findViewById<EditText>(R.id.et_item_name)!!.setText(name)
        findViewById<View>(R.id.btn_add_item)!!.performClick()
        idle()
    }

    private fun SelectItemActivity.items() = findViewById<TextView>(R.id.tv_items)!!.text.toString()

    @Test
    fun feeStructuresOfTheCourseAreListed() {
        backend.logIn(1)
        assertEquals("Monthly 1500\nQuarterly 4000", open(SelectItemActivity.TYPE_FEE_STRUCTURE, courseId = 7).items())
    }

    @Test
    fun addedCourseIsHandedBack() {
        backend.logIn(1)
        val activity = open(SelectItemActivity.TYPE_COURSE, categoryId = 1)
        activity.add("Class 12")
        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("Class 12", result.getStringExtra(SelectItemActivity.EXTRA_ITEM_NAME))
        val course = backend.server.state.find("courses", result.getIntExtra(SelectItemActivity.EXTRA_ITEM_ID, 0))
        assertEquals(1, course.get("categoryId").asInt)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun addedSubjectIsHandedBack() {
        backend.logIn(1)
        val activity = open(SelectItemActivity.TYPE_SUBJECT, courseId = 7, batchId = 1)
        activity.add("Trigonometry")
        val id = shadowOf(activity).resultIntent.getIntExtra(SelectItemActivity.EXTRA_ITEM_ID, 0)
        val subject = backend.server.state.find("subjects", id)
        assertEquals("Trigonometry", subject.get("name").asString)
        assertEquals(7, subject.get("courseId").asInt)
        assertEquals(1, subject.get("batchId").asInt)
    }

    @Test
    fun takenNameShowsTheServersMessageAndExpiredSessionRetriesTheFeeStructures() {
        backend.logIn(1)
        val activity = open(SelectItemActivity.TYPE_COURSE, categoryId = 1)
        activity.add("class 10")
        assertEquals("A course named class 10 already exists", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        backend.logIn(1, -1)
        val structures = open(SelectItemActivity.TYPE_FEE_STRUCTURE, courseId = 8)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("Yearly 15000", structures.items())
    }
}
