/*
 * Holds a user's SMS, email and notification settings as boxed integers, so any one of them can be
 * null.
 */
package co.valmera.app.data.model.login_signup_otp;

/**
 * The user's notification settings.
 */
public class UserSettings {
    private Integer sms;
    private Integer emails;
    private Integer notifications;

    public Integer getSms() { return sms; }

    public Integer getEmails() { return emails; }

    public Integer getNotifications() { return notifications; }
}
