/*
 * Lets a user buy SMS units or live-stream duration, chosen by the "live" intent extra, and pay
 * for them through CommonOnlinePayActivity. The injected presenter first decides whether recharge
 * is allowed and permitted, then fetches pricing and calls back showSmsDetails or
 * showLiveStreamDetails, which store it and reset the form. The quick-add and clear buttons change
 * the unit count held in tv_sms_units, and each change reruns the matching summary method to show
 * subtotal, tax and total. Paying starts the payment screen under request code 6009;
 * onActivityResult hands its transaction id to the presenter, whose success callback returns
 * RESULT_OK and closes this screen.
 */
package co.valmera.app.ui.tutor.smsrecharge

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import co.valmera.app.R
import co.valmera.app.data.model.liveClasses.LiveStreamResponseModel
import co.valmera.app.data.model.sms.SmsDetailsModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.utils.CommonOnlinePayActivity
import co.valmera.app.utils.ShareUtils
import co.valmera.app.utils.DeepLinkHelper
import smsrecharge.SmsRechargePresenter
import smsrecharge.SmsRechargeView
import viewutils.toVisibility
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_sms_recharge.*
import androidx.core.content.ContextCompat
import java.util.Locale
import kotlin.math.roundToLong

class SmsRechargeActivity : BaseActivity(), SmsRechargeView {

    @Inject
    lateinit var presenter: SmsRechargePresenter<SmsRechargeView>

    /**
     * Set only by showSmsDetails; the SMS-mode click handlers and updateSmsSummary dereference it,
     * so they rely on that callback having run.
     */
    private var smsDetails: SmsDetailsModel.SmsDetailsData? = null
    /**
     * Set only by showLiveStreamDetails; the live-mode handlers and updateLiveSummary rely on it
     * being present.
     */
    private var liveStreamResponse: LiveStreamResponseModel? = null
    private var live: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sms_recharge)
        // Must run before anything touches presenter, since the lateinit field is only filled by
        // injection here.
        setupPresenter()
        if (presenter.isRechargeDisabled()) {
            // Recharge is not available here: send the user to help and support instead
            presenter.getOrganizationDetails()?.helpAndSupport?.deeplink?.let {
                DeepLinkHelper.openDeepLink(this, presenter.getDataManager().accessToken, presenter.getUserModel().type)
            }
            // Finishes whether or not a deeplink was present, so this screen is never shown while
            // recharge is disabled.
            finish()
        } else {
            // Fixed for the activity's lifetime; it is read before setupClickListeners because the
            // toolbar title and every handler branch on it. Missing extra means SMS mode.
            live = intent.getBooleanExtra("live", false)
            setupClickListeners()
            // Without permission nothing is fetched and the screen closes after the toast.
            if (presenter.hasPermission()) {
                if (live) {
                    presenter.fetchLiveStreamDetails()
                } else {
                    presenter.fetchSmsDetails()
                }
            } else {
                showToast(getString(R.string.no_permission))
                finish()
            }
        }
    }

    private fun setupPresenter() {
        activityComponent().inject(this)
        presenter.attachView(this)
    }

    private fun setupToolbar(isLive: Boolean) {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        if (isLive) {
            supportActionBar!!.setTitle(getString(R.string.recharge_live))
        } else {
            supportActionBar!!.setTitle(getString(R.string.sms_recharge_header))
        }
    }

    private fun setupClickListeners() {
        setupToolbar(live)
        tv_min_sms.setOnClickListener {
            if (live) {
                // Adds to the current count rather than replacing it; e.g. with 10 in the field
                // and minimumLive 5, the field becomes 15.
                tv_sms_units.text = (smsUnits + (liveStreamResponse?.data?.minimumLive)!!).toString()
                updateLiveSummary()
            } else {
                tv_sms_units.text = (smsUnits + smsDetails!!.minimumSMS).toString()
                updateSmsSummary()
            }
        }
        tv_min_sms_2x.setOnClickListener {
            if (live) {
                tv_sms_units.text = (smsUnits + (liveStreamResponse?.data?.minimumLive)!! * 2).toString()
                updateLiveSummary()
            } else {
                tv_sms_units.text = (smsUnits + smsDetails!!.minimumSMS * 2).toString()
                updateSmsSummary()
            }
        }
        tv_min_sms_5x.setOnClickListener {
            if (live) {
                // In live mode this button adds four times the minimum, matching the "+ n" label
                // showLiveStreamDetails gives it, while SMS mode adds five times.
                tv_sms_units.text = (smsUnits + (liveStreamResponse?.data?.minimumLive)!! * 4).toString()
                updateLiveSummary()
            } else {
                tv_sms_units.text = (smsUnits + smsDetails!!.minimumSMS * 5).toString()
                updateSmsSummary()
            }
        }
        tv_clear.setOnClickListener {
            // An empty field makes smsUnits read as 0, so the summary drops to zero and the clear
            // button takes the secondary colour.
            tv_sms_units.text = null
            if (live) {
                updateLiveSummary()
            } else {
                updateSmsSummary()
            }
        }
        btn_pay.setOnClickListener {
            if (smsUnits == 0L) {
                showErrorRes(R.string.select_non_zero_value)
                return@setOnClickListener
            }
            if (live) {
                // The floor is any negative credit plus the minimum; e.g. negativeCredits 3 and
                // minimumLive 5 give 8, so a request for 6 units is refused.
                val mincredit= ((liveStreamResponse?.data?.negativeCredits?.toLong()?:0L)+(liveStreamResponse?.data?.minimumLive)!!)
                Log.d("mincredits", mincredit.toString())
                if (smsUnits < mincredit) {
                    showMessage(getString(R.string.minimun_recharge_should_be_of, mincredit))
                    return@setOnClickListener
                }
                // Same two rounding steps as updateLiveSummary, so the amount charged matches the
                // total shown on the button.
                val amountBeforeTax = roundToTwoDecimals(smsUnits * liveStreamResponse?.data?.perLiveCost!!)
                val amountAfterTax = roundToTwoDecimals(amountBeforeTax * liveStreamResponse?.data?.tax!! / 100)
                // The amount is sent in hundredths, rounded to the nearest. For example, 10 units at
                // 50.0 with 18 tax gives 500.00 + 90.00 = 590.00, which is sent as 59000.
                val amountTotal = (amountBeforeTax + amountAfterTax) * 100
                startPayment(amountTotal.roundToLong() , smsUnits ,"Live Recharge")
            } else {
                // The SMS total is converted with toLong, which drops any fraction instead of
                // rounding it.
                val amountBeforeTax = smsUnits * smsDetails!!.perSmsCost
                val amountAfterTax = roundToTwoDecimals((amountBeforeTax * smsDetails?.tax!!) / 100)
                val amountTotal = amountBeforeTax + amountAfterTax
                startPayment(amountTotal.toLong(),smsUnits, "SMS Recharge")
            }
        }
    }

    /**
     * Formatted in Locale.US, so "%.2f" gives Latin digits and a dot, e.g. "12.35", whatever the
     * device locale, and toFloat can parse the result back.
     */
    fun roundToTwoDecimals(value: Float): Float {
        val roundedString = String.format(Locale.US, "%.2f", value)
        return roundedString.replace(",", ".").toFloat()
    }

    /**
     * The unit count travels as a string under PARAM_ID, and onActivityResult reads it back from
     * the returned intent; 6009 is the request code that method checks for.
     */
    fun startPayment(amount : Long , id : Long, idLabel : String){
        Log.d("amount", amount.toString())
        val intent = Intent(this, CommonOnlinePayActivity::class.java)
            .putExtra("PARAM_AMOUNT", amount)
            .putExtra("PARAM_ID", id.toString())
            .putExtra("PARAM_ID_LABEL", idLabel)
        startActivityForResult(intent, 6009)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 6009 && resultCode == Activity.RESULT_OK) {
            val transactionId = data?.getStringExtra("PARAM_RAZORPAY_ID")

            // A successful result without a transaction id is reported as an error and no recharge
            // is requested.
            if (transactionId == null) {
                showErrorRes(R.string.error_occured)
                return
            }

            // Prefers the count echoed back by the payment screen, falling back to the field's
            // current value if it is absent or not a number; the amount defaults to 0 when
            // missing.
            val smsUnits = data.getStringExtra("PARAM_ID")?.toLongOrNull() ?: this.smsUnits
            val amountTotal = data.getLongExtra("PARAM_AMOUNT", 0)
            if (live) {
                presenter.rechargeLiveStream(transactionId, amountTotal, smsUnits)
            } else {
                presenter.rechargeSms(transactionId, amountTotal, smsUnits)
            }

        }
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    /**
     * Parses the field on every read: empty text gives 0, and any other text must be a whole
     * number for toLong to succeed.
     */
    val smsUnits: Long
        get() = if (TextUtils.isEmpty(tv_sms_units.text)) 0 else tv_sms_units.text.toString().toLong()

    @SuppressLint("DefaultLocale", "SetTextI18n")
    fun updateLiveSummary() {
        tv_total_sms.text = smsUnits.toString()
        val amountBeforeTax = roundToTwoDecimals(smsUnits * liveStreamResponse?.data?.perLiveCost!!)
        val amountAfterTax = roundToTwoDecimals(amountBeforeTax * liveStreamResponse?.data?.tax!! / 100)
        tv_subtotal_sms.text = ShareUtils.getInstance().formatAmountWithDecimals(amountBeforeTax.toString())
        tv_gst_sms.text = ShareUtils.getInstance().formatAmountWithDecimals(amountAfterTax.toString())
        tv_price.text = ShareUtils.getInstance().formatAmountWithDecimals((amountBeforeTax + amountAfterTax).toString())
        val amountTotal = roundToTwoDecimals(amountBeforeTax + amountAfterTax)
        btn_pay.text = getString(R.string.recharge_for, ShareUtils.getInstance().formatAmountWithDecimals(amountTotal.toString(), 2))
        if (smsUnits == 0L)
            tv_clear.setTextColor(ContextCompat.getColor(this, R.color.colorSecondaryText))
        else
            tv_clear.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
    }

    @SuppressLint("DefaultLocale", "SetTextI18n")
    fun updateSmsSummary() {
        tv_total_sms.text = smsUnits.toString()
        // The SMS subtotal divides units times perSmsCost by 100; e.g. 200 units at 25 with tax 18
        // give subtotal 50, tax 9 and total 59.
        val amountBeforeTax = (smsUnits * smsDetails?.perSmsCost!!) / 100
        val amountAfterTax = roundToTwoDecimals((amountBeforeTax * smsDetails?.tax!!) / 100)
        tv_subtotal_sms.text = ShareUtils.getInstance().formatAmountWithDecimals(amountBeforeTax.toString())
        tv_gst_sms.text = ShareUtils.getInstance().formatAmountWithDecimals(amountAfterTax.toString())
        tv_price.text = ShareUtils.getInstance().formatAmountWithDecimals((amountBeforeTax + amountAfterTax).toString())
        val amountTotal = amountBeforeTax + amountAfterTax
        btn_pay.text = getString(R.string.recharge_for, ShareUtils.getInstance().formatAmountWithDecimals(amountTotal.toString(), 2))
        if (smsUnits == 0L)
            tv_clear.setTextColor(ContextCompat.getColor(this, R.color.colorSecondaryText))
        else
            tv_clear.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
    }

    @SuppressLint("DefaultLocale")
    override fun showSmsDetails(smsDetails: SmsDetailsModel.SmsDetailsData?) {
        this.smsDetails = smsDetails
        tv_sms_left_text.text = getString(R.string.sms_left)
        tv_sms_left.text = smsDetails!!.smsLeft.toString()
        // Labels match what the quick-add buttons add in SMS mode: one, two and five times
        // minimumSMS.
        tv_min_sms.text = String.format("+ %d", smsDetails.minimumSMS)
        tv_min_sms_2x.text = String.format("+ %d", smsDetails.minimumSMS * 2)
        tv_min_sms_5x.text = String.format("+ %d", smsDetails.minimumSMS * 5)
        tv_note.text = smsDetails.text
        tv_total_sms.text = "0"
        tv_price.text = "0"
        tv_subtotal_sms.text = "0"
        tv_gst_sms.text = "0"
        tv_sms_units.text = null
        // The final updateSmsSummary call recomputes from the empty unit field, so it overwrites
        // the zeros and this button text with its own formatted values.
        btn_pay.text = getString(R.string.recharge)
        totalText.text = getString(R.string.total_sms)
        // The GST row is shown, with the rate in its label, only for a positive tax; zero hides
        // it.
        if (smsDetails.tax!! > 0) {
            llGst.visibility = View.VISIBLE
            gstText.text = getString(R.string.gst_percent, smsDetails.tax)
        } else {
            llGst.visibility = View.GONE
        }
        updateSmsSummary()
    }

    override fun onSmsRechargeSuccess() {
        showToast(getString(R.string.sms_recharge_success))
        // Hands RESULT_OK with an empty intent back to the caller, then closes.
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    @SuppressLint("DefaultLocale")
    override fun showLiveStreamDetails(liveStreamData: LiveStreamResponseModel) {
        this.liveStreamResponse = liveStreamData
        tv_sms_left_text.text = getString(R.string.duration_left)
        tv_sms_left.text = liveStreamData.data?.durationLeft
        tv_min_sms.text = String.format("+ %d", liveStreamData.data?.minimumLive)
        tv_min_sms_2x.text = String.format("+ %d", liveStreamData.data?.minimumLive!! * 2)
        tv_min_sms_5x.text = String.format("+ %d", liveStreamData.data?.minimumLive!! * 4)
        tv_note.text = liveStreamData.data?.text
        tv_total_sms.text = "0"
        tv_price.text = "0"
        tv_subtotal_sms.text = "0"
        tv_gst_sms.text = "0"
        tv_sms_units.text = null
        btn_pay.text = getString(R.string.recharge)
        totalText.text = getString(R.string.total_duration_in_hrs)
        // When tax is absent the GST row keeps whatever visibility and text it already had;
        // otherwise the rate label is set only for a positive value.
        liveStreamData.data?.tax?.toDouble()?.let {
            llGst.visibility = (it.toFloat() > 0).toVisibility()

            if (it.toFloat() > 0) {
                gstText.text = getString(R.string.gst_percent, it.toFloat())
            }
        }
        // Recomputes the summary from the empty unit field, replacing the zeros and the plain
        // recharge text just set.
        updateLiveSummary()
    }

    override fun onLiveStreamRechargeSuccess() {
        showToast(getString(R.string.live_stream_recharge_success))
        // Reports success to the caller the same way as onSmsRechargeSuccess, then closes.
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }
}
