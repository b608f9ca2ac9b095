/*
 * Covers step 1 of the coupon wizard, CouponCreateDiscountType: flat and percentage discounts,
 * where the currency sits, the minimum-order info sheet, start and end checks, lifetime validity,
 * the server's checks, edit mode and back navigation. Tests type into the form, drive the dialogs
 * of the date and time picker fragments directly and press Next. They then read the intent started
 * on the application and decode its PARAM_COUPON_BUNDLE JSON with Gson to check the draft handed
 * to CreateCoupon. Toasts and error views carry the validation results.
 */
package co.valmera.app.ui.tutor.couponManagement

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import co.valmera.app.Backend
import co.valmera.app.R
import co.valmera.app.data.model.coupon.CouponCreateModel
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.app.ui.tutor.couponManagement.couponCreationDiscountType.CouponCreateDiscountType
import co.valmera.app.ui.tutor.couponManagement.createCoupon.CreateCoupon
import com.google.gson.Gson
import datetime.DateUtils
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.android.schedulers.AndroidSchedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import picker.DatePickerFragment
import picker.TimePickerFragment
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class CouponCreateDiscountTypeTest {
    @get:Rule
    val backend = Backend()

    @Before
    fun logIn() {
        backend.logIn(1)
        backend.dataManager.setCurrencySymbol("₹")
    }

    /**
     * A null intent opens create mode; the edit tests pass PARAM_EDIT_COUPON and a coupon code.
     */
    private fun open(intent: Intent? = null) =
        Robolectric.buildActivity(CouponCreateDiscountType::class.java, intent).setup().get().also { idle() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <T : View> CouponCreateDiscountType.view(id: Int): T = findViewById(id)

    /**
     * Sets and confirms the date on the shown DatePickerFragment's dialog, as a user would. The
     * date field must already have been clicked and idled, so the fragment exists under its tag.
     */
    private fun CouponCreateDiscountType.pickDate(day: Calendar) {
        val dialog = (supportFragmentManager.findFragmentByTag(DatePickerFragment.TAG) as DatePickerFragment).dialog as DatePickerDialog
        dialog.updateDate(day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH])
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Called only after pickDate, because confirming the date is what brings up the
     * TimePickerFragment that this helper finds by tag.
     */
    private fun CouponCreateDiscountType.pickTime(hour: Int, minute: Int) {
        val dialog = (supportFragmentManager.findFragmentByTag(TimePickerFragment.TAG) as TimePickerFragment).dialog as TimePickerDialog
        dialog.updateTime(hour, minute)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Starts are read from the application, so a start made from any context is seen. The result
     * is null when nothing was started.
     */
    private fun nextStarted() = shadowOf(backend.app).nextStartedActivity

    @Test
    fun percentCouponWithLifetimeIsValidatedAndOpensStepTwo() {
        val screen = open()
        assertEquals("Create coupon code", screen.supportActionBar!!.title)
        // In flat mode 150 is kept, and the currency symbol shows before the amount.
        screen.view<EditText>(R.id.discountAmount).setText("150")
        assertEquals(View.VISIBLE, screen.view<TextView>(R.id.discountAmountSymbol).visibility)
        assertEquals("₹", screen.view<TextView>(R.id.discountAmountSymbol).text.toString())
        // not ready without an end: Next asks for the fields
        screen.view<Button>(R.id.button).performClick()
        assertEquals("Please fill in all the required fields", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, screen.view<TextView>(R.id.endDateTimeError).visibility)

        // Switching to percentage clears the amount and shows the percent layout.
        screen.view<RadioButton>(R.id.percentageDisc).performClick()
        assertEquals("", screen.view<EditText>(R.id.discountAmount).text.toString())
        assertEquals(View.VISIBLE, screen.view<LinearLayout>(R.id.percent_layout).visibility)
        screen.view<EditText>(R.id.discountAmount).setText("150")
        // The same 150 reads back as 15 in percentage mode.
        assertEquals("15", screen.view<EditText>(R.id.discountAmount).text.toString())
        assertEquals(View.VISIBLE, screen.view<TextView>(R.id.percentageiscountAmountSymbol).visibility)

        // Pressing the lifetime label sets the end to Unlimited and confirms it with a toast.
        screen.view<TextView>(R.id.tv_checkbox).performClick()
        assertEquals("Unlimited", screen.view<EditText>(R.id.endDateTime).text.toString())
        assertEquals("Validity set to lifetime", ShadowToast.getTextOfLatestToast())
        screen.view<Button>(R.id.button).performClick()

        val next = nextStarted()
        assertEquals(CreateCoupon::class.java.name, next.component!!.className)
        val draft = Gson().fromJson(next.getStringExtra("PARAM_COUPON_BUNDLE"), CouponCreateModel::class.java)
        assertEquals("PERCENTAGE", draft.discountType)
        assertEquals(15f, draft.amount)
        // With the optional fields left alone, the draft carries a maxAmount of -1 and a minimum
        // cart value of 1.
        assertEquals(-1f, draft.maxAmount)
        assertEquals(1f, draft.minimumCartValueAllowed)
        assertEquals("-1", draft.endDateTime)
    }

    @Test
    fun orgCurrencyShownAfterTheAmountAndTheMinimumOrderInfoSheet() {
        backend.dataManager.setCountryCode("IN")
        backend.dataManager.setPrefixPostFix(1)
        // With this country code and prefix/postfix setting, the currency symbol moves after the
        // amount.
        val screen = open()
        screen.view<EditText>(R.id.discountAmount).setText("150")
        assertEquals(View.VISIBLE, screen.view<TextView>(R.id.postfixCurrencySymbol).visibility)
        assertEquals(View.GONE, screen.view<TextView>(R.id.discountAmountSymbol).visibility)

        screen.view<View>(R.id.ivMinimumOrderInfo).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.isShowing)
        // The sheet's button id comes from the co.valmera.radiance R class, not the app's;
        // pressing it closes the sheet.
        sheet.findViewById<Button>(co.valmera.radiance.R.id.tv_apply).performClick()
        assertFalse(sheet.isShowing)
    }

    @Test
    fun percentAboveTheOrgCapIsRefusedByTheBackend() {
        val screen = open()
        screen.view<RadioButton>(R.id.percentageDisc).performClick()
        screen.view<EditText>(R.id.discountAmount).setText("95")
        screen.view<TextView>(R.id.tv_checkbox).performClick()
        screen.view<Button>(R.id.button).performClick()
        assertEquals("This discount percentage is not allowed", ShadowToast.getTextOfLatestToast())
        // The 95 percent is refused by the server and shown as a toast, and step 2 is never
        // started.
        assertNull(nextStarted())
    }

    @Test
    fun pastStartAndEndBeforeStartAreRefusedAndNotKept() {
        // Today at 0:00 is past only once the day's first minute is over, so the picks run in a zone far from midnight.
        val zone = TimeZone.getDefault()
        // Morning UTC picks GMT+06:00 and afternoon picks GMT-06:00, so the local clock is at
        // least six hours from midnight. For example, at 03:00 UTC the local time is 09:00, so
        // 0:00 today is past while a year ahead is in the future.
        TimeZone.setDefault(TimeZone.getTimeZone(if (Calendar.getInstance(TimeZone.getTimeZone("UTC"))[Calendar.HOUR_OF_DAY] < 12) "GMT+06:00" else "GMT-06:00"))
        // The default zone is global to the JVM, so it is restored in finally, even when an
        // assertion fails.
        try {
            val screen = open()
            val shownStart = screen.view<EditText>(R.id.startDateTime).text.toString()
            val today = Calendar.getInstance()
            screen.view<EditText>(R.id.startDateTime).performClick()
            idle()
            screen.pickDate(today)
            screen.pickTime(0, 0)
            assertEquals("The start should be after the current time", ShadowToast.getTextOfLatestToast())
            // A refused start leaves the field showing its previous value.
            assertEquals(shownStart, screen.view<EditText>(R.id.startDateTime).text.toString())

            screen.view<EditText>(R.id.endDateTime).performClick()
            idle()
            screen.pickDate(today)
            screen.pickTime(0, 0)
            assertEquals("The end should be after the start", ShadowToast.getTextOfLatestToast())
            // The end is compared with the start, and a refused end leaves the field empty.
            assertEquals("", screen.view<EditText>(R.id.endDateTime).text.toString())

            val later = Calendar.getInstance().apply { add(Calendar.YEAR, 1); set(Calendar.HOUR_OF_DAY, 10); set(Calendar.MINUTE, 30) }
            screen.view<EditText>(R.id.endDateTime).performClick()
            idle()
            screen.pickDate(later)
            screen.pickTime(10, 30)
            // An end a year ahead is accepted and shown in DateUtils' format.
            assertEquals(DateUtils.formatDateTime(later.timeInMillis), screen.view<EditText>(R.id.endDateTime).text.toString())
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun switchingTheTypeStartsTheCouponAtTheShownStart() {
        val screen = open()
        screen.view<EditText>(R.id.startDateTime).performClick()
        idle()
        screen.pickDate(Calendar.getInstance().apply { add(Calendar.YEAR, 1) })
        screen.pickTime(10, 30)
        // Switching the discount type after the start was picked must keep that start.
        screen.view<RadioButton>(R.id.percentageDisc).performClick()
        screen.view<EditText>(R.id.discountAmount).setText("15")
        screen.view<TextView>(R.id.tv_checkbox).performClick()
        screen.view<Button>(R.id.button).performClick()

        val draft = Gson().fromJson(nextStarted().getStringExtra("PARAM_COUPON_BUNDLE"), CouponCreateModel::class.java)
        // The draft's start millis, formatted, must equal the text the field shows.
        assertEquals(screen.view<EditText>(R.id.startDateTime).text.toString(), DateUtils.formatDateTime(draft.startDateTime.toLong()))
    }

    @Test
    fun editModeFetchesTheCouponFillsAndLocksTheForm() {
        // The edit fetch answers on the main thread, so routing that thread to the main looper
        // lets idle deliver the fetch.
        RxAndroidPlugins.setMainThreadSchedulerHandler { AndroidSchedulers.from(Looper.getMainLooper()) }
        val screen = open(Intent(backend.app, CouponCreateDiscountType::class.java)
            .putExtra("PARAM_EDIT_COUPON", true).putExtra("PARAM_COUPON_CODE", "FLAT200"))
        assertEquals("Edit coupon code", screen.supportActionBar!!.title)
        assertEquals("200", screen.view<EditText>(R.id.discountAmount).text.toString())
        // Edit mode locks the amount and the discount type.
        assertFalse(screen.view<EditText>(R.id.discountAmount).isEnabled)
        assertFalse(screen.view<RadioButton>(R.id.percentageDisc).isEnabled)
        assertEquals("1000", screen.view<EditText>(R.id.minOrderValue).text.toString())
        // The stored end millis are shown through the same formatter the screen uses.
        assertEquals(DateUtils.formatDateTime(1798761600000L), screen.view<EditText>(R.id.endDateTime).text.toString())

        screen.view<Button>(R.id.button).performClick()
        val next = nextStarted()
        assertTrue(next.getBooleanExtra("PARAM_EDIT_COUPON", false))
        // In edit mode the whole coupon is passed on as JSON under PARAM_COUPON_CODE, so the check
        // looks for its code inside that string.
        assertTrue(next.getStringExtra("PARAM_COUPON_CODE")!!.contains("\"code\":\"FLAT200\""))
    }

    @Test
    fun anExpiredSessionIsRefreshedAndTheEditedCouponFetchedAgain() {
        backend.logIn(1, -1)
        val screen = open(Intent(backend.app, CouponCreateDiscountType::class.java)
            .putExtra("PARAM_EDIT_COUPON", true).putExtra("PARAM_COUPON_CODE", "FLAT200"))
        // After the -1 login the fetch still fills the form, with no dialog pressed.
        assertEquals("200", screen.view<EditText>(R.id.discountAmount).text.toString())
    }

    @Test
    fun editOfAnUnknownCouponShowsAnError() {
        open(Intent(backend.app, CouponCreateDiscountType::class.java)
            .putExtra("PARAM_EDIT_COUPON", true).putExtra("PARAM_COUPON_CODE", "NOSUCH"))
        // An unknown code gets the generic error toast.
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun backAtTheTaskRootOpensLoginLanding() {
        val screen = open()
        // Opened on its own with nothing beneath it, this screen starts LoginLandingActivity on
        // back and finishes itself.
        screen.onBackPressed()
        assertEquals(LoginLandingActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(screen.isFinishing)
    }
}
