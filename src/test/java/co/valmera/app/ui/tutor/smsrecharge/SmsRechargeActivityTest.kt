/*
 * Covers SmsRechargeActivity, which sells SMS credits or, with the live extra, live hours. It
 * shows the balance, sums quick-add amounts into a subtotal, GST and price, and sends that price
 * to CommonOnlinePayActivity. signIn runs before each test, and open copies the org details into
 * storeOrgDetails so that properties added through org beforehand reach the screen. pay follows
 * the payment round trip by hand: it catches the started payment intent, builds the payment
 * activity from it, and feeds that activity's result back. GatewayCheckout.answerPaidForTest
 * decides whether the payment comes back paid; tests that skip it get no recharge.
 */
package co.valmera.app.ui.tutor.smsrecharge

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import co.valmera.app.Backend
import co.valmera.app.ui.common.utils.CommonOnlinePayActivity
import kotlinx.android.synthetic.main.activity_sms_recharge.*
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import payments.gateway.GatewayCheckout
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SmsRechargeActivityTest {
    @get:Rule
    val backend = Backend()

    private val org get() = backend.server.state.org().getAsJsonObject("details")
    private val sms get() = backend.server.state.data.getAsJsonObject("smsCredits")
    private val recharges get() = backend.server.state.list("recharges")

    @Before
    fun signIn() {
        backend.logIn(1)
        backend.dataManager.currencySymbol = "₹"
    }

    private fun open(live: Boolean = false): SmsRechargeActivity {
        // Copied on every open, after any change to org, so that flags such as isRechargeDisabled
        // take effect on the screen.
        backend.dataManager.storeOrgDetails = org.toString()
        val intent = Intent(RuntimeEnvironment.getApplication(), SmsRechargeActivity::class.java).putExtra("live", live)
        val activity = Robolectric.buildActivity(SmsRechargeActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** Pays on the app's payment screen and hands its answer back, as the system does. */
    private fun SmsRechargeActivity.pay(): Intent {
        btn_pay.performClick()
        // The pay button starts the payment for a result, and the assertion pins which screen
        // receives it.
        val payment = shadowOf(this).nextStartedActivityForResult
        assertEquals(CommonOnlinePayActivity::class.java.name, payment.intent.component!!.className)
        // Only create() runs, so whatever result the payment screen has set by then is what gets
        // delivered.
        val gateway = Robolectric.buildActivity(CommonOnlinePayActivity::class.java, payment.intent).create().get()
        // Delivering the result as the system would lets the activity's result handling, and any
        // recharge call it makes, run; the idle then completes that call.
        shadowOf(this).receiveResult(payment.intent, shadowOf(gateway).resultCode, shadowOf(gateway).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        return payment.intent
    }

    @Test
    fun smsDetailsShownAndQuickAddRecomputesTheTotals() {
        val activity = open()
        // 120 SMS are left, and the 5x quick-add reads 2500, which makes the base step 500.
        assertEquals("120", activity.tv_sms_left.text.toString())
        assertEquals("+ 2500", activity.tv_min_sms_5x.text.toString())
        assertEquals(View.VISIBLE, activity.llGst.visibility)
        assertEquals("GST (18.0%)", activity.gstText.text.toString())

        // Quick-adds accumulate: 500 plus 2 times 500 gives 1500 SMS priced at 300, so 18% GST is
        // 54 and the total is 354.
        activity.tv_min_sms.performClick()
        activity.tv_min_sms_2x.performClick()
        assertEquals("1500", activity.tv_total_sms.text.toString())
        assertEquals("₹ 300", activity.tv_subtotal_sms.text.toString())
        assertEquals("₹ 54", activity.tv_gst_sms.text.toString())
        assertEquals("₹ 354", activity.tv_price.text.toString())
        assertEquals("Recharge for ₹ 354", activity.btn_pay.text.toString())

        activity.tv_clear.performClick()
        assertEquals("0", activity.tv_total_sms.text.toString())
        assertEquals("₹ 0", activity.tv_price.text.toString())
    }

    @Test
    fun pricesAreWorkedOutUnderALocaleWithItsOwnDigits() {
        // The locale is restored in finally so that later tests run under the default locale even
        // if an assertion fails.
        val original = Locale.getDefault()
        // Arabic (Egypt) writes numbers with its own digits, yet the amount must still be 11800,
        // so the price calculation cannot depend on locale formatting.
        Locale.setDefault(Locale("ar", "EG"))
        try {
            val activity = open()
            activity.tv_min_sms.performClick()
            activity.btn_pay.performClick()
            // One step of 500 SMS costs 100 plus 18 GST, which is 118, sent as 11800, that is 118
            // times 100.
            assertEquals(11800L, shadowOf(activity).nextStartedActivity.getLongExtra("PARAM_AMOUNT", 0))
        } finally {
            Locale.setDefault(original)
        }
    }

    @Test
    fun rechargeDisabledOpensHelpAndSupportAndCloses() {
        // With recharge disabled, the screen opens help and support with the user type as a query
        // parameter and finishes at once.
        org.addProperty("isRechargeDisabled", 1)
        val activity = open()
        assertTrue(activity.isFinishing)
        val help = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, help.action)
        assertEquals("help.valmera.example", help.data!!.host)
        assertEquals("3", help.data!!.getQueryParameter("userType"))
    }

    @Test
    fun subAdminWithoutPermissionIsToldAndClosed() {
        // This admin flag makes the user a sub-admin without permission here, so the screen closes
        // before filling any balance and tv_sms_left stays empty.
        backend.dataManager.currentUserIsAdmin = 1
        val activity = open()
        assertEquals("You don't have permission to do this", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
        assertNull(activity.tv_sms_left.text.toString().ifEmpty { null })
    }

    @Test
    fun unpaidPaymentRechargesNothing() {
        val activity = open()
        // Paying with nothing selected is refused with a toast, and no payment starts.
        activity.btn_pay.performClick()
        assertEquals("Please select a value above zero", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)

        activity.tv_min_sms.performClick()
        // No paid answer is set, so the payment comes back unpaid: no recharge is recorded, the
        // balance stays at 120 and the screen stays open.
        val payment = activity.pay()
        assertEquals(11800L, payment.getLongExtra("PARAM_AMOUNT", 0))
        assertEquals("500", payment.getStringExtra("PARAM_ID"))
        assertEquals("SMS Recharge", payment.getStringExtra("PARAM_ID_LABEL"))
        assertEquals(0, recharges.size())
        assertEquals(120, sms.get("smsLeft").asInt)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun paidSmsRechargeIsCreditedAndTheScreenFinishesOk() {
        val activity = open()
        activity.tv_min_sms.performClick()
        GatewayCheckout.answerPaidForTest("pay_sms_1")
        activity.pay()
        // The paid 500 SMS on top of 120 make 620, and the payment id becomes the recharge's
        // transactionId.
        assertEquals(620, sms.get("smsLeft").asInt)
        assertEquals("pay_sms_1", recharges[0].asJsonObject.get("transactionId").asString)
        assertEquals("SMS recharge successful", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun liveRechargeCoversTheHoursOwedPlusTheMinimum() {
        val activity = open(live = true)
        // Live mode shows hours, with a 5x step of 40, so one tap adds 8 hours; that is under the
        // minimum of 13, so a toast appears and no payment starts.
        assertEquals("0 hrs", activity.tv_sms_left.text.toString())
        assertEquals("+ 40", activity.tv_min_sms_5x.text.toString())
        activity.tv_min_sms.performClick()
        activity.btn_pay.performClick()
        assertEquals("Minimum recharge should be of 13", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)

        // A second tap makes 16 hours, enough to pay; the price of 1000 plus 18% GST is 1180, sent
        // as 118000.
        activity.tv_min_sms.performClick()
        GatewayCheckout.answerPaidForTest("pay_live_1")
        val payment = activity.pay()
        assertEquals(118000L, payment.getLongExtra("PARAM_AMOUNT", 0))
        val live = backend.server.state.data.getAsJsonObject("liveCredits")
        assertEquals(17, live.get("hoursLeft").asInt)
        assertEquals(0, live.get("negativeCredits").asInt)
        assertEquals("LIVE", recharges[0].asJsonObject.get("type").asString)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun aUsedPaymentIsRefusedAndTheScreenStays() {
        val activity = open()
        // Seeding a recharge with the same transaction id makes the server treat the payment as
        // already used, so the balance and the screen both stay.
        recharges.add(com.google.gson.JsonParser.parseString("{\"transactionId\": \"pay_used\", \"id\": 1}"))
        activity.tv_min_sms.performClick()
        GatewayCheckout.answerPaidForTest("pay_used")
        activity.pay()
        assertEquals("This payment has already been used", ShadowToast.getTextOfLatestToast())
        assertEquals(120, sms.get("smsLeft").asInt)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun anExpiredSessionIsRefreshedAndTheRechargeSentAgain() {
        val activity = open()
        // The session expires only after the screen has loaded, so it is the recharge call that
        // meets the expired token, triggers a refresh and is sent again.
        backend.logIn(1, -1)
        activity.tv_min_sms.performClick()
        GatewayCheckout.answerPaidForTest("pay_sms_2")
        activity.pay()
        assertEquals(620, sms.get("smsLeft").asInt)
        assertTrue(activity.isFinishing)
    }
}
