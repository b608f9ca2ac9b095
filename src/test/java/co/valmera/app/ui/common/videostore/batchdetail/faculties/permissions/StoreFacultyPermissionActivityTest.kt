/*
 * Opens the faculty permission screen with a FacultyPermissionModel as its extra and checks that
 * the heading, the action bar title and the list follow the model. The list shows the allowed
 * lines first, then the refused ones, and the two groups are told apart by text color.
 */
package co.valmera.app.ui.common.videostore.batchdetail.faculties.permissions

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.videostore.overview.faculty.FacultyPermissionModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StoreFacultyPermissionActivityTest {
    @Test
    fun theDoLinesComeBeforeTheDontLines() {
        // The arguments are the heading, then the allowed lines, then the refused lines.
        val model = FacultyPermissionModel("A faculty of this course", listOf("Upload videos", "Answer doubts"), listOf("Change the price"))
        val intent = Intent(RuntimeEnvironment.getApplication(), StoreFacultyPermissionActivity::class.java)
            .putExtra("param_faculty_permission", model)
        // visible() attaches the window so the RecyclerView lays out and binds its rows;
        // unattached rows would have no holders.
        val activity = Robolectric.buildActivity(StoreFacultyPermissionActivity::class.java, intent).setup().visible().get()
        assertEquals("A faculty of this course", activity.findViewById<TextView>(R.id.tv_faculty_permission_text).text)
        assertEquals("Faculty permissions", activity.supportActionBar!!.title)

        val list = activity.findViewById<RecyclerView>(R.id.rv_faculty_permission)
        // Positions 0 to 2 cover all three lines; a row that was not bound makes the !! throw.
        val rows = (0..2).map { list.findViewHolderForAdapterPosition(it)!!.itemView as TextView }
        assertEquals(listOf("Upload videos", "Answer doubts", "Change the price"), rows.map { it.text.toString() })
        // Both allowed lines share one color, and the first refused line has a different one.
        assertEquals(rows[0].currentTextColor, rows[1].currentTextColor)
        assert(rows[1].currentTextColor != rows[2].currentTextColor)
    }
}
