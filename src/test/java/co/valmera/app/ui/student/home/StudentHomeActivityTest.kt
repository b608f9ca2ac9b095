package co.valmera.app.ui.student.home

import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import batches.BatchesFragment
import co.valmera.app.Backend
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import dynamiccards.DynamicCardsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import profile.ProfileFragment

@RunWith(RobolectricTestRunner::class)
class StudentHomeActivityTest {
    @get:Rule
    val backend = Backend()

    private fun start(intent: Intent = Intent()): StudentHomeActivity {
        backend.app.isAppSharingPending = false
        backend.app.isFeedbackPending = false
        backend.app.isCategoryPending = false
        intent.setClass(backend.app, StudentHomeActivity::class.java)
        val activity = Robolectric.buildActivity(StudentHomeActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun badgeViews(activity: StudentHomeActivity, index: Int): List<String> {
        val item = (activity.binding.bottomView.getChildAt(0) as BottomNavigationMenuView).getChildAt(index) as ViewGroup
        return (0 until item.childCount).mapNotNull { (item.getChildAt(it) as? TextView)?.text?.toString() }
    }

    @Test
    fun opensOnTheFetchedTabsAtMostFiveEachOnItsPage() {
        backend.logIn(2)
        val activity = start()
        val menu = activity.binding.bottomView.menu
        assertEquals(listOf("Batches", "Home", "Chats", "Store", "Profile"), (0 until menu.size()).map { menu.getItem(it).title.toString() })
        assertEquals(5, activity.pagerAdapter.count)
        assertTrue(activity.pagerAdapter.getItem(0) is BatchesFragment)
        assertTrue(activity.pagerAdapter.getItem(1) is DynamicCardsFragment)
        assertTrue(activity.pagerAdapter.getItem(4) is ProfileFragment)
        // the "new" badge sits on the chats tab, the highlight on the store tab
        assertTrue(badgeViews(activity, 2).contains("NEW"))
        assertFalse(badgeViews(activity, 0).contains("NEW"))
        assertTrue(activity.binding.bottomView.getBadge(3)!!.isVisible)
    }
}
