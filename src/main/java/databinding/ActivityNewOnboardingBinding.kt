/*
 * Inflates the onboarding screen and binds its pager, page indicator, next and skip links,
 * get-started button, and the title and subtitle texts. Every property is looked up while the
 * private constructor runs, so a built binding holds all of these views.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import co.valmera.app.R
import onboarding.PageIndicator

/** The views of activity_new_onboarding, bound by hand. */
class ActivityNewOnboardingBinding private constructor(val root: View) {
    /**
     * requireViewById throws IllegalArgumentException for an absent id, and a view of another
     * class fails the cast to the declared type.
     */
    val viewPager: ViewPager = root.requireViewById(R.id.viewPager)
    val pageIndicator: PageIndicator = root.requireViewById(R.id.pageIndicator)
    val tvNext: TextView = root.requireViewById(R.id.tvNext)
    val tvSkip: TextView = root.requireViewById(R.id.tvSkip)
    val btnGetStarted: Button = root.requireViewById(R.id.btnGetStarted)
    val tvTitle: TextView = root.requireViewById(R.id.tvTitle)
    val tvSubtitle: TextView = root.requireViewById(R.id.tvSubtitle)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivityNewOnboardingBinding(inflater.inflate(R.layout.activity_new_onboarding, null, false))
    }
}
