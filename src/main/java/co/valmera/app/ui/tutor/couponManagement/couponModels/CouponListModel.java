/*
 * A read-only holder: its fields have getters only, and the boxed types let an absent field stay
 * null instead of 0 or false. In edit mode CouponCourseDetails decodes one from JSON and reads
 * only its courses.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels;

import java.util.List;

import co.valmera.app.data.model.liveClasses.courseList.LiveCourseModel;

/**
 * A coupon as the server lists it. Times are millis as strings, "-1" ending never; -1 limits
 * and maxAmount mean none. courses: those of a coupon for specific courses.
 */
public class CouponListModel {
    private String code;
    private String name;
    private String discountType;
    private String couponType;
    private Double amount;
    private Double maxAmount;
    private Double minimumCartValueAllowed;
    /**
     * Millis held as strings, so they must be parsed before any comparison.
     */
    private String startDateTime;
    private String endDateTime;
    private Boolean active;
    private Boolean applicableToAllCourses;
    private Boolean visible;
    private Integer totalLimit;
    private Integer userLimit;
    /**
     * The same LiveCourseModel type the course picker passes around, so these courses go into it
     * unchanged.
     */
    private List<LiveCourseModel> courses;

    public String getCode() { return code; }

    public String getName() { return name; }

    public String getDiscountType() { return discountType; }

    public String getCouponType() { return couponType; }

    public Double getAmount() { return amount; }

    public Double getMaxAmount() { return maxAmount; }

    public Double getMinimumCartValueAllowed() { return minimumCartValueAllowed; }

    public String getStartDateTime() { return startDateTime; }

    public String getEndDateTime() { return endDateTime; }

    public Boolean getActive() { return active; }

    public Boolean getApplicableToAllCourses() { return applicableToAllCourses; }

    public Boolean getVisible() { return visible; }

    public Integer getTotalLimit() { return totalLimit; }

    public Integer getUserLimit() { return userLimit; }

    public List<LiveCourseModel> getCourses() { return courses; }
}
