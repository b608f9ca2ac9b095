/*
 * Draws a row of dots for a ViewPager's pages and fills the selected page's dot darker.
 * setViewPager must be called before anything is drawn, and every page selection triggers a
 * redraw.
 */
package onboarding

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/** One dot per page of a pager, the current page's filled. */
class PageIndicator(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var pager: ViewPager? = null

    fun setViewPager(viewPager: ViewPager?) {
        pager = viewPager
        viewPager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = invalidate()
        })
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Nothing is drawn until a pager is attached, and a pager without an adapter gives zero
        // dots.
        val viewPager = pager ?: return
        val count = viewPager.adapter?.count ?: 0
        val radius = height / 4f
        // Each dot's radius is a quarter of the view's height, and dot centres sit three radii
        // apart so the row is centred. With 3 pages and radius 10 on a 200-wide view, start is 100
        // - 2*10*1.5 = 70, giving centres at 70, 100 and 130.
        val start = width / 2f - (count - 1) * radius * 1.5f
        for (i in 0 until count) {
            paint.color = if (i == viewPager.currentItem) Color.DKGRAY else Color.LTGRAY
            canvas.drawCircle(start + i * radius * 3, height / 2f, radius, paint)
        }
    }
}
