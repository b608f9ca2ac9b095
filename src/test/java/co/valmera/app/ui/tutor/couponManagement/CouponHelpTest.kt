/*
 * Drives the coupon help screen through Robolectric. It checks that the action bar carries its
 * title and that each of the four steps opens and closes its info panel through a pair of down and
 * up arrows.
 */
package co.valmera.app.ui.tutor.couponManagement

import android.view.View
import co.valmera.app.ui.tutor.couponManagement.couponHelp.CouponHelp
import kotlinx.android.synthetic.main.coupon_help.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CouponHelpTest {
    @Test
    fun eachStepExpandsAndCollapses() {
        val screen = Robolectric.buildActivity(CouponHelp::class.java).setup().get()
        assertEquals("Information", screen.supportActionBar!!.title)
        // Each triple holds one step's down arrow, up arrow and info panel, so all four steps go
        // through the same open-then-close check.
        for ((down, up, info) in listOf(
            Triple(screen.stepOneArrowDown, screen.stepOneArrowUp, screen.ll_stepOneInfo),
            Triple(screen.stepTwoArrowDown, screen.stepTwoArrowUp, screen.ll_stepTwoInfo),
            Triple(screen.stepThreeArrowDown, screen.stepThreeArrowUp, screen.ll_stepThreeInfo),
            Triple(screen.stepFourArrowDown, screen.stepFourArrowUp, screen.ll_stepFourInfo))) {
            down.performClick()
            assertEquals(View.VISIBLE, info.visibility)
            assertEquals(View.VISIBLE, up.visibility)
            // Closing must hide the panel and bring the down arrow back, so each step's two arrows
            // take turns being shown.
            up.performClick()
            assertEquals(View.GONE, info.visibility)
            assertEquals(View.VISIBLE, down.visibility)
        }
    }
}
