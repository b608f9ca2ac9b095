/*
 * Reply of applyCoupon in ApiService. errors lists the messages explaining why the coupon was
 * refused, and data holds the redemption id; each of the two may be null.
 */
package co.valmera.app.data.model.videostore.overview;

import java.util.List;

/**
 * The answer to a coupon applied to courses: its redemption, or why it can't be applied.
 */
public class CourseCouponApplyModel {
    private List<Error> errors;
    private Data data;

    public List<Error> getErrors() { return errors; }

    public Data getData() { return data; }

    public static class Error {
        private String errorMessage;

        public String getErrorMessage() { return errorMessage; }
    }

    public static class Data {
        private String redemptionId;

        public String getRedemptionId() { return redemptionId; }
    }
}
