/*
 * parseUserDetails picks this subclass when the user's type matches the guest role.
 */
package co.valmera.app.data.model.login_signup_otp;

/**
 * What the login answer holds for a guest.
 */
public class GuestLoginDetails extends UserLoginDetails {
    private Integer guestId;

    public Integer getGuestId() { return guestId; }
}
