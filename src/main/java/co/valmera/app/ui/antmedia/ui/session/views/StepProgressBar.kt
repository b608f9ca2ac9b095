/*
 * Horizontal row of DOTS equal square dots, each one dot-size wide with a gap of half a dot after
 * it, lit through the activated state.
 */
package co.valmera.app.ui.antmedia.ui.session.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import co.valmera.app.R

/**
 * A row of dots lit from the first up to the current one; -1 lights none. The loudest 16-bit
 * sample gives dot 18 (the square root of 32767, divided by ten).
 */
class StepProgressBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        orientation = HORIZONTAL
        val size = resources.getDimensionPixelSize(R.dimen.step_progress_dot)
        repeat(DOTS) {
            addView(View(context).apply {
                setBackgroundResource(R.drawable.step_progress_dot)
                layoutParams = LayoutParams(size, size).apply { marginEnd = size / 2 }
            })
        }
    }

    fun setCurrentProgressDot(dot: Int) {
        // Child i is lit when i <= dot, so with 19 dots, 0 lights one dot, 18 lights all of them,
        // and any value above 18 also lights all.
        for (i in 0 until childCount) getChildAt(i).isActivated = i <= dot
    }

    private companion object {
        const val DOTS = 19
    }
}
