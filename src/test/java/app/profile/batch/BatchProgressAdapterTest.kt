/*
 * Robolectric tests for BatchProgressAdapter. rows builds a real RecyclerView holding two batches
 * in a set-up activity. It idles the main looper so the rows lay out, then returns both item
 * views. The listener records each callback as a string in calls. The tests check those strings or
 * the switch's visibility.
 */
package app.profile.batch

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Switch
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BatchProgressAdapterTest {
    private val calls = mutableListOf<String>()

    private fun rows(isSelectable: Boolean): List<View> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list)
        list.adapter = BatchProgressAdapter(isSelectable).apply {
            // The first batch has status 1 and the second 0, so the test expects b1's switch click
            // to report false and the tap on the second row to report status 0.
            setItems(arrayListOf(BatchProgressModel("b1", "Mathematics", 1), BatchProgressModel("b2", "Physics", 0)))
            setListener(object : BatchProgressAdapter.ProgressListener {
                override fun onSwitchChanged(switchState: Boolean, batchId: String) {
                    calls += "switch $switchState $batchId"
                }

                override fun onItemClicked(position: Int, batchId: String, status: Int, courseName: String) {
                    calls += "click $position $batchId $status $courseName"
                }
            })
        }
        // Without idling, the list has not laid out its rows, and the view holder lookups below
        // would return null.
        shadowOf(Looper.getMainLooper()).idle()
        return (0..1).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    @Test
    fun aSwitchChangeAndARowTapReachTheListener() {
        val rows = rows(true)
        rows[0].findViewById<Switch>(R.id.switch_batch).performClick()
        rows[1].performClick()
        // Order matters: the switch event on b1 comes first, then the tap on position 1.
        assertEquals(listOf("switch false b1", "click 1 b2 0 Physics"), calls)
    }

    @Test
    fun aListThatIsNotSelectableHidesTheSwitches() {
        assertEquals(View.GONE, rows(false)[0].findViewById<Switch>(R.id.switch_batch).visibility)
    }
}
