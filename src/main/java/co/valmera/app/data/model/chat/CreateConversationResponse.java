/*
 * Reaches the conversation id through getConversationDetail(), together with isExisting, an int
 * flag for whether the conversation already existed.
 */
package co.valmera.app.data.model.chat;

/** The answer to starting or looking up a one-to-one conversation. */
public class CreateConversationResponse {
    private ConversationDetail conversationDetail;

    public ConversationDetail getConversationDetail() {
        return conversationDetail;
    }

    public static class ConversationDetail {
        private int isExisting;
        private String conversationId;

        public int getIsExisting() {
            return isExisting;
        }

        public String getConversationId() {
            return conversationId;
        }
    }
}
