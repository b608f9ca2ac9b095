/*
 * Holds a conversation's id, an int type code, its name, boxed mute and left flags, and the pinned
 * message, which reuses the message type.
 */
package co.valmera.app.data.model.chatV2;

/** A conversation: one-to-one or a group, its flags and its pinned message. */
public class Conversation {
    private String conversationId;
    private int conversationType;
    private String conversationName;
    /**
     * Boxed like hasLeft, so either can be null and unboxing it would throw.
     */
    private Integer isMute;
    private Integer hasLeft;
    private MessageV2 pinnedMessageDetails;

    public String getConversationId() {
        return conversationId;
    }

    public int getConversationType() {
        return conversationType;
    }

    public String getConversationName() {
        return conversationName;
    }

    public Integer getIsMute() {
        return isMute;
    }

    public Integer getHasLeft() {
        return hasLeft;
    }

    public MessageV2 getPinnedMessageDetails() {
        return pinnedMessageDetails;
    }
}
