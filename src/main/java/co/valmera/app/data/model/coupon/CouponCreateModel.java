/*
 * Mutable holder of a coupon's settings, filled one setter at a time as the creation steps run.
 * Every field is boxed or a reference, so a step not yet taken leaves its values null rather than
 * 0 or false.
 */
package co.valmera.app.data.model.coupon;

import java.util.List;

/**
 * The coupon being built by the creation steps, handed on as JSON. -1 stands for "no limit"
 * in maxAmount, endDateTime, totalLimit and userLimit. courses: the ids of the picked courses.
 */
public class CouponCreateModel {
    private String discountType;
    private String creditMode;
    /**
     * A Float, not a float: it is null until a step sets it, and unboxing it before then throws
     * NullPointerException.
     */
    private Float amount;
    /**
     * Because -1 means no limit, code reading maxAmount must test for -1 before using it as a real
     * bound; for example, amount 10 with maxAmount -1 has no cap.
     */
    private Float maxAmount;
    /**
     * Kept as a String; nothing here parses it or checks it against endDateTime.
     */
    private String startDateTime;
    private String endDateTime;
    private Float minimumCartValueAllowed;
    /**
     * active and visible are separate Boolean flags, each null until its step sets it.
     */
    private Boolean active;
    private String name;
    private String code;
    private String couponType;
    private Boolean applicableToAllStudents;
    private Boolean applicableToAllCourses;
    /**
     * totalLimit and userLimit each have three states: null before their step, -1 for no limit, or
     * an actual count.
     */
    private Integer totalLimit;
    private Integer userLimit;
    private Boolean visible;
    private List<Integer> courses;

    public String getDiscountType() { return discountType; }

    public void setDiscountType(String discountType) { this.discountType = discountType; }

    public String getCreditMode() { return creditMode; }

    public void setCreditMode(String creditMode) { this.creditMode = creditMode; }

    public Float getAmount() { return amount; }

    public void setAmount(Float amount) { this.amount = amount; }

    public Float getMaxAmount() { return maxAmount; }

    public void setMaxAmount(Float maxAmount) { this.maxAmount = maxAmount; }

    public String getStartDateTime() { return startDateTime; }

    public void setStartDateTime(String startDateTime) { this.startDateTime = startDateTime; }

    public String getEndDateTime() { return endDateTime; }

    public void setEndDateTime(String endDateTime) { this.endDateTime = endDateTime; }

    public Float getMinimumCartValueAllowed() { return minimumCartValueAllowed; }

    public void setMinimumCartValueAllowed(Float value) { this.minimumCartValueAllowed = value; }

    public Boolean getActive() { return active; }

    public void setActive(Boolean active) { this.active = active; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getCode() { return code; }

    public void setCode(String code) { this.code = code; }

    public String getCouponType() { return couponType; }

    public void setCouponType(String couponType) { this.couponType = couponType; }

    public Boolean getApplicableToAllStudents() { return applicableToAllStudents; }

    public void setApplicableToAllStudents(Boolean value) { this.applicableToAllStudents = value; }

    public Boolean getApplicableToAllCourses() { return applicableToAllCourses; }

    public void setApplicableToAllCourses(Boolean value) { this.applicableToAllCourses = value; }

    public Integer getTotalLimit() { return totalLimit; }

    public void setTotalLimit(Integer totalLimit) { this.totalLimit = totalLimit; }

    public Integer getUserLimit() { return userLimit; }

    public void setUserLimit(Integer userLimit) { this.userLimit = userLimit; }

    public Boolean getVisible() { return visible; }

    public void setVisible(Boolean visible) { this.visible = visible; }

    public List<Integer> getCourses() { return courses; }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show up
     * here.
     */
    public void setCourses(List<Integer> courses) { this.courses = courses; }
}
