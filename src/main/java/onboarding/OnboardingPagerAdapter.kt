/*
 * Feeds a ViewPager one ImageView per drawable resource id in the list. Each page is built when
 * the pager asks for it, added to the container, and returned as that page's key; destroyItem
 * later removes the same view.
 */
package onboarding

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter

/** The onboarding pages: one picture each. */
class OnboardingPagerAdapter(private val context: Context, private val images: ArrayList<Int>) : PagerAdapter() {
    override fun getCount() = images.size

    /**
     * The page key is the view itself, so matching is by identity.
     */
    override fun isViewFromObject(view: View, item: Any) = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val image = ImageView(context).apply { setImageResource(images[position]) }
        container.addView(image)
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }
}
