/*
 * Inflates the student home screen and binds its pager, tabs, bottom navigation and floating
 * button, plus the included sticky card, which gets its own binding from the include's root.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import androidx.viewpager.widget.ViewPager
import co.valmera.app.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout

/**
 * The views of student_home.xml, as view binding would hand them out.
 */
class StudentHomeBinding private constructor(val root: View) {
    /**
     * The include's root must be a ConstraintLayout for LayoutStickyCardBinding. Each !! in this
     * class stops construction with NullPointerException for an absent id.
     */
    val layoutStickyCard = LayoutStickyCardBinding(root.findViewById(R.id.layout_sticky_card)!!)
    val fab: FloatingActionButton = root.findViewById(R.id.fab)!!
    val viewPagerHome: ViewPager = root.findViewById(R.id.view_pager_home)!!
    val bottomView: BottomNavigationView = root.findViewById(R.id.bottom_view)!!
    val tabLayout: TabLayout = root.findViewById(R.id.tab_layout)!!

    companion object {
        fun inflate(inflater: LayoutInflater) = StudentHomeBinding(inflater.inflate(R.layout.student_home, null, false))
    }
}
