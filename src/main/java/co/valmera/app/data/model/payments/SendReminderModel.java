/*
 * Carries the server's message sent back in reply to sendFeeReminder in ApiService.
 */
package co.valmera.app.data.model.payments;

/**
 * The answer to a fee reminder.
 */
public class SendReminderModel {
    private String message;

    public String getMessage() { return message; }
}
