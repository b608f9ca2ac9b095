/*
 * Callers reach the coupon through getData().getCoupon(), and either step can be null; the message
 * sits beside data.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels;

/**
 * The server's answer about one coupon: data.coupon, absent when there is none.
 */
public class CouponBaseModel {
    private String message;
    private Data data;

    public String getMessage() { return message; }

    public Data getData() { return data; }

    public static class Data {
        private CouponListModel coupon;

        public CouponListModel getCoupon() { return coupon; }
    }
}
