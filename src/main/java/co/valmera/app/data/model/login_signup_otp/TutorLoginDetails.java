/*
 * Subclass that parseUserDetails picks for the tutor role.
 */
package co.valmera.app.data.model.login_signup_otp;

import com.google.gson.JsonObject;

/**
 * What the login answer holds for a tutor.
 */
public class TutorLoginDetails extends UserLoginDetails {
    /**
     * A plain int, so a missing id reads 0, unlike the boxed premiumStatus, which reads null.
     */
    private int tutorId;
    private String premiumExpiry;
    private Integer premiumStatus;
    private String premiumType;
    /**
     * Kept as a raw JsonObject rather than an UpgradeToProModel.
     */
    private JsonObject upgradeToProModel;

    public int getTutorId() { return tutorId; }

    public String getPremiumExpiry() { return premiumExpiry; }

    public Integer getPremiumStatus() { return premiumStatus; }

    public String getPremiumType() { return premiumType; }

    public JsonObject getUpgradeToProModel() { return upgradeToProModel; }
}
