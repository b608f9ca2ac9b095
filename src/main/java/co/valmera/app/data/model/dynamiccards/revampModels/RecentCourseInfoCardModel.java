/*
 * Checkout data for one course card; only courseName has a setter, and every other field is only
 * read.
 */
package co.valmera.app.data.model.dynamiccards.revampModels;

import java.util.ArrayList;
import java.util.List;

/**
 * The course a card offers for checkout: its price, coupon, courses and delivery.
 */
public class RecentCourseInfoCardModel {
    private String courseName;
    private Long currentAmount;
    private String couponCode;
    /**
     * An Integer rather than a Boolean; nothing in this class maps its values to true or false,
     * and it may be null.
     */
    private Integer isCouponApplied;
    private ArrayList<String> courseStringArray;
    /**
     * courseList and deliveryAddressId are typed Object, so readers must cast or inspect them;
     * their element or value types are not fixed here.
     */
    private List<Object> courseList;
    private Integer installmentId;
    private Object deliveryAddressId;
    private String returnUrl;

    public String getCourseName() { return courseName; }

    public void setCourseName(String courseName) { this.courseName = courseName; }

    public Long getCurrentAmount() { return currentAmount; }

    public String getCouponCode() { return couponCode; }

    public Integer getIsCouponApplied() { return isCouponApplied; }

    public ArrayList<String> getCourseStringArray() { return courseStringArray; }

    public List<Object> getCourseList() { return courseList; }

    public Integer getInstallmentId() { return installmentId; }

    public Object getDeliveryAddressId() { return deliveryAddressId; }

    public String getReturnUrl() { return returnUrl; }
}
