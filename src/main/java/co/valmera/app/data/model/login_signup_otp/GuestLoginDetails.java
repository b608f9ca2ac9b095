package co.valmera.app.data.model.login_signup_otp;

/**
 * What the login answer holds for a guest.
 */
public class GuestLoginDetails {
    private Integer guestId;
    private OrganizationDetails organizationDetails;

    public Integer getGuestId() { return guestId; }

    public OrganizationDetails getOrganizationDetails() { return organizationDetails; }
}
