/*
 * Opens the coupon usage screen for a coupon code passed as an intent extra, with tutor 1 logged
 * in through the Backend rule and a rupee symbol stored. It then checks the header texts, the
 * paged list of redemptions, one row's amount sheet, the empty state and the server's error toast.
 * After setup, open() idles the main looper so that replies queued there are applied before any
 * assertion runs.
 */
package co.valmera.app.ui.tutor.couponManagement

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.Backend
import co.valmera.app.R
import co.valmera.app.ui.tutor.couponManagement.couponUsageDetails.CouponUsageDetails
import kotlinx.android.synthetic.main.coupon_usage_details.*
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CouponUsageDetailsTest {
    @get:Rule
    val backend = Backend()

    @Before
    fun logIn() {
        backend.logIn(1)
        // The amount texts checked in the sheet below all begin with this stored symbol.
        backend.dataManager.setCurrencySymbol("₹")
    }

    private fun open(code: String): CouponUsageDetails {
        val intent = Intent(backend.app, CouponUsageDetails::class.java).putExtra("PARAM_COUPON_CODE", code)
        return Robolectric.buildActivity(CouponUsageDetails::class.java, intent).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test
    fun redemptionsLoadPageByPageAndARowShowsItsAmounts() {
        val screen = open("WELCOME10")
        assertEquals("Coupon usage details", screen.supportActionBar!!.title)
        assertEquals("Used 7 times", screen.tv_title.text.toString())
        assertEquals("Coupon code WELCOME10", screen.tv_description.text.toString())
        val list = screen.findViewById<RecyclerView>(co.valmera.radiance.R.id.recyclerView)
        // the first page of five fits the screen, so its last row asks for the second
        assertEquals(7, list.adapter!!.itemCount)

        // Tapping the first row opens a dialog with its amounts: a price of 1,200 less the 120
        // discount gives the 1,080 paid, each shown with the symbol and grouping commas.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        assertEquals("₹ 1,200", sheet.findViewById<TextView>(R.id.tvCoursePrice).text.toString())
        assertEquals(" - ₹ 120", sheet.findViewById<TextView>(R.id.tvCouponDiscount).text.toString())
        assertEquals("₹ 1,080", sheet.findViewById<TextView>(R.id.tvAmountPaid).text.toString())
    }

    @Test
    fun anExpiredSessionIsRefreshedAndTheRedemptionsFetchedAgain() {
        // Logs in again with -1 as the second argument, the expired-session case this test is
        // named for. The title can still read seven uses only if the redemptions are fetched once
        // more after the session is refreshed.
        backend.logIn(1, -1)
        assertEquals("Used 7 times", open("WELCOME10").tv_title.text.toString())
    }

    @Test
    fun unusedCouponShowsTheEmptyState() {
        val screen = open("FLAT200")
        // A coupon with no redemptions swaps the list for the empty-state view.
        assertEquals(View.VISIBLE, screen.emptyState.visibility)
        assertEquals(View.GONE, screen.redeemList.visibility)
    }

    @Test
    fun unknownCouponShowsTheServersError() {
        open("NOSUCH")
        // The toast shows the text of the server's reply for a code it does not know.
        assertEquals("No such coupon", ShadowToast.getTextOfLatestToast())
    }
}
