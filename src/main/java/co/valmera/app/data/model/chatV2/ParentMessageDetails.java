/*
 * Immutable holder of the answered message's id, author name and text, all fixed by the
 * constructor.
 */
package co.valmera.app.data.model.chatV2;

/** The message a reply answers. */
public class ParentMessageDetails {
    private final String messageId;
    private final String userName;
    private final String messageText;

    /**
     * Stores the arguments as given, with no checks, so any of them may be null.
     */
    public ParentMessageDetails(String messageId, String userName, String messageText) {
        this.messageId = messageId;
        this.userName = userName;
        this.messageText = messageText;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getUserName() {
        return userName;
    }

    public String getMessageText() {
        return messageText;
    }
}
