/*
 * Base login record, extended per role. parseUserDetails picks the subclass from the user's type
 * and lets Gson fill it, and the other helpers reduce nullable fields to plain values.
 */
package co.valmera.app.data.model.login_signup_otp;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import co.valmera.app.utils.AppConstants;

/**
 * The login answer: tokens, the user, settings and org.
 */
public class UserLoginDetails {
    private String token;
    private String refreshToken;
    private String tokenExpiryTime;
    private User user;
    private String userCreatedDate;
    private UserSettings userSettings;
    private OrganizationDetails organizationDetails;
    private Integer notificationCount;

    public String getToken() { return token; }

    public String getRefreshToken() { return refreshToken; }

    public String getTokenExpiryTime() { return tokenExpiryTime; }

    public User getUser() { return user; }

    public String getUserCreatedDate() { return userCreatedDate; }

    public UserSettings getUserSettings() { return userSettings; }

    public OrganizationDetails getOrganizationDetails() { return organizationDetails; }

    /**
     * Replaces the whole OrganizationDetails reference; the previous object is left as it was.
     */
    public void setOrganizationDetails(OrganizationDetails organizationDetails) { this.organizationDetails = organizationDetails; }

    /**
     * Reads the user details answer ({"data": {...}}) into the details class of the user's role;
     * null when it holds no user.
     */
    public static UserLoginDetails parseUserDetails(JsonObject json) {
        // Each check guards the next: null json, no data key, or data that is JSON null or not an
        // object all leave data null.
        JsonObject data = json != null && json.has("data") && json.get("data").isJsonObject() ? json.getAsJsonObject("data") : null;
        if (data == null || !data.has("user") || !data.get("user").isJsonObject()) return null;
        int type = data.getAsJsonObject("user").get("type").getAsInt();
        // Checks each role's value in turn; for example, STUDENT's value gives
        // StudentLoginDetails, and an unmatched type falls back to this base class.
        Class<? extends UserLoginDetails> role = type == AppConstants.UserRole.TUTOR.getValue() ? TutorLoginDetails.class
                : type == AppConstants.UserRole.STUDENT.getValue() ? StudentLoginDetails.class
                : type == AppConstants.UserRole.PARENT.getValue() ? ParentLoginDetails.class
                : type == AppConstants.UserRole.GUEST.getValue() ? GuestLoginDetails.class : UserLoginDetails.class;
        // A fresh default Gson maps keys to field names throughout, nested user and
        // organizationDetails included.
        return new Gson().fromJson(data, role);
    }

    public static boolean parseIsVoiceNotesEnabled(OrganizationDetails organizationDetails) {
        // Integer.valueOf(1).equals avoids unboxing, so a null flag gives false instead of
        // throwing; 1 gives true, any other value false.
        return organizationDetails != null && Integer.valueOf(1).equals(organizationDetails.getIsVoiceNotesEnabled());
    }

    public static boolean parseIsNotificationEnabled(OrganizationDetails organizationDetails) {
        return organizationDetails != null && Integer.valueOf(1).equals(organizationDetails.getIsNotificationEnabled());
    }

    public static int parseNotificationCount(UserLoginDetails userLoginDetails) {
        // Both a null details object and a missing count give 0.
        return userLoginDetails == null || userLoginDetails.notificationCount == null ? 0 : userLoginDetails.notificationCount;
    }
}
