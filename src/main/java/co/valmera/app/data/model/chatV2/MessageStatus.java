/*
 * Gives each status the int code that getStatus returns: NOT_SENT is 0 and SENT is 1.
 */
package co.valmera.app.data.model.chatV2;

/** Where a message stands: kept on the device only, or accepted by the server. */
public enum MessageStatus {
    NOT_SENT(0), SENT(1);

    private final int status;

    MessageStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
