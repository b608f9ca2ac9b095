package co.valmera.app.data.model.login_signup_otp;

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

    public String getToken() { return token; }

    public String getRefreshToken() { return refreshToken; }

    public String getTokenExpiryTime() { return tokenExpiryTime; }

    public User getUser() { return user; }

    public String getUserCreatedDate() { return userCreatedDate; }

    public UserSettings getUserSettings() { return userSettings; }

    public OrganizationDetails getOrganizationDetails() { return organizationDetails; }
}
