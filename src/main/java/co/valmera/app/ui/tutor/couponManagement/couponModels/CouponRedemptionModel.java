/*
 * Holds one redemption's values behind getters only; the amounts are boxed Doubles, so any of them
 * may be null and must be checked before arithmetic, since unboxing null throws.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels;

/**
 * One use of a coupon: who used it, the course price, the discount and what was paid.
 */
public class CouponRedemptionModel {
    private String studentName;
    private Double coursePrice;
    private Double discount;
    private Double amountPaid;

    public String getStudentName() { return studentName; }

    public Double getCoursePrice() { return coursePrice; }

    public Double getDiscount() { return discount; }

    public Double getAmountPaid() { return amountPaid; }
}
