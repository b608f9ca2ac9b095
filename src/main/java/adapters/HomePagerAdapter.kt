/*
 * Keeps two parallel lists, the pages and their titles, which addFragment fills together so that
 * index i of one matches index i of the other. FragmentPagerAdapter builds pages through getItem,
 * and only the page on screen is resumed.
 */
package adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * The home screen's pages, one per tab, by tab name.
 */
class HomePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String?>()

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence? = titles[position]

    /**
     * Gives -1 when no tab has this title; with duplicate titles the first index wins.
     */
    fun getIndexOf(name: String?): Int = titles.indexOf(name)

    fun addFragment(fragment: Fragment, title: String?) {
        fragments.add(fragment)
        titles.add(title)
        notifyDataSetChanged()
    }

    companion object {
        /** The page a pager of this id already holds at the position, as FragmentPagerAdapter tags it. */
        @JvmStatic
        fun findFragment(fm: FragmentManager, viewPagerId: Int, position: Int): Fragment? =
            fm.findFragmentByTag("android:switcher:$viewPagerId:$position")
    }
}
