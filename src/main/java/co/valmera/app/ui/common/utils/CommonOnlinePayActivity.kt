/*
 * Reads the launch extras once in onCreate, packs them into one JSON order and opens the gateway
 * checkout. The gateway's callback then ends the screen either way. Amount and id are captured
 * before the call, so the success result echoes exactly what the caller sent.
 */
package co.valmera.app.ui.common.utils

import android.content.Intent
import android.os.Bundle
import co.valmera.app.ui.base.BaseActivity
import org.json.JSONObject
import payments.gateway.GatewayCheckout

/**
 * The app's payment screen: it hands the order (amount, the caller's id under its label, and the
 * gateway's order and settings) to the payment gateway and answers RESULT_OK with the gateway's
 * payment id in PARAM_RAZORPAY_ID, the id and the amount, or RESULT_CANCELED when it isn't paid.
 */
class CommonOnlinePayActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing amount reads as 0 and is sent as 0.
        val amount = intent.getLongExtra("PARAM_AMOUNT", 0)
        val id = intent.getStringExtra("PARAM_ID")
        // The id goes under the key named by PARAM_ID_LABEL, or under "id" when there is no label:
        // label "batchId" and id "B7" give "batchId":"B7". JSONObject.put drops a key whose value
        // is null, so missing extras are simply left out of the order.
        val order = JSONObject()
            .put("amount", amount)
            .put(intent.getStringExtra("PARAM_ID_LABEL") ?: "id", id)
            .put("orderId", intent.getStringExtra("PARAM_GATEWAY_ORDER_ID"))
            .put("key", intent.getStringExtra("PARAM_GATEWAY_KEY"))
            .put("notes", intent.getStringExtra("PARAM_GATEWAY_NOTES"))
            .put("prefill", intent.getStringExtra("PARAM_PREFILL_DATA"))
            .put("config", intent.getStringExtra("PARAM_GATEWAY_CONFIG"))
            .put("timeout", intent.getStringExtra("PARAM_TIMEOUT"))
            .put("description", intent.getStringExtra("PARAM_COURSE_NAME"))
            .put("couponCode", intent.getStringExtra("PARAM_COUPON_CODE"))
        GatewayCheckout.open(this, order, object : GatewayCheckout.Callback {
            override fun onPaid(paymentId: String) {
                setResult(
                    RESULT_OK, Intent().putExtra("PARAM_RAZORPAY_ID", paymentId)
                        .putExtra("PARAM_ID", id).putExtra("PARAM_AMOUNT", amount)
                )
                finish()
            }

            override fun onUnpaid(reason: String) {
                // The gateway's reason is shown before the canceled result, which carries no
                // extras.
                showToast(reason)
                setResult(RESULT_CANCELED)
                finish()
            }
        })
    }
}
