/*
 * Tests the screen that lists every filter of one kind and returns the ticked ones as a map from
 * id to UserType. The first test starts it on batches (EXTRA_TYPE 1) with batch 11 already ticked,
 * picks the last row and reads the result. The second makes the fake server fail the load and
 * checks that the server's message is shown as a toast.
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
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShowAllFiltersActivityTest {
    @get:Rule
    val backend = Backend()

    @Test
    fun listsEveryBatchAndReturnsThePicks() {
        backend.logIn(1)
        // SELECTED_IDS carries the ticks made before, here batch 11, so they must still be in the
        // result.
        val intent = Intent(RuntimeEnvironment.getApplication(), ShowAllFiltersActivity::class.java)
            .putExtra("EXTRA_TYPE", 1).putExtra("SELECTED_IDS", hashMapOf(11 to UserType(11, "Physics A")))
        val activity = Robolectric.buildActivity(ShowAllFiltersActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<RecyclerView>(R.id.all_filters_recyclerview)
        // Seven batches here, while the sheet shows only the first five.
        assertEquals(7, list.adapter!!.itemCount)
        // Row 6 is off screen at first, so the list scrolls and the looper runs before its view
        // holder can be found.
        list.scrollToPosition(6)
        shadowOf(Looper.getMainLooper()).idle()
        list.findViewHolderForAdapterPosition(6)!!.itemView.performClick()
        // Done finishes with RESULT_OK, and the result holds both the earlier tick, 11, and the
        // new pick, 17.
        activity.findViewById<TextView>(R.id.all_filters_done).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        @Suppress("UNCHECKED_CAST")
        val picked = shadowOf(activity).resultIntent.getSerializableExtra("SELECTED_IDS") as HashMap<Int, UserType>
        assertEquals(setOf(11, 17), picked.keys)
    }

    @Test
    fun aFailedLoadShowsTheServerError() {
        backend.logIn(1)
        // Marking the org unavailable makes the fake server fail, and the toast shows its message
        // "Service unavailable".
        backend.server.state.org().addProperty("availability", "down")
        val intent = Intent(RuntimeEnvironment.getApplication(), ShowAllFiltersActivity::class.java).putExtra("EXTRA_TYPE", 2)
        Robolectric.buildActivity(ShowAllFiltersActivity::class.java, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Service unavailable", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }
}
