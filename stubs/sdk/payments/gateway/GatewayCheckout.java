package payments.gateway;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Stand-in for the payment gateway's checkout SDK, a billing service that can't be had here: every
 * payment answers unpaid. Only a test's own call to answerPaidForTest makes the next payment paid.
 */
public final class GatewayCheckout {
    private static String paidPaymentId;

    public interface Callback {
        void onPaid(String paymentId);

        void onUnpaid(String reason);
    }

    private GatewayCheckout() {
    }

    /** Tests only: the next payment succeeds with this payment id. */
    public static void answerPaidForTest(String paymentId) {
        paidPaymentId = paymentId;
    }

    public static void open(Activity activity, JSONObject order, Callback callback) {
        String paymentId = paidPaymentId;
        paidPaymentId = null;
        if (paymentId != null) {
            callback.onPaid(paymentId);
        } else {
            callback.onUnpaid("Payment not completed");
        }
    }
}
