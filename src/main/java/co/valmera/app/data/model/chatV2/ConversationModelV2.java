/*
 * Reaches conversations through getConversationResponse().getConversationList(), which holds the
 * answer's conversations as a list.
 */
package co.valmera.app.data.model.chatV2;

import java.util.List;

/** The answer to fetching a conversation's details. */
public class ConversationModelV2 {
    private ConversationResponse conversationResponse;

    public ConversationResponse getConversationResponse() {
        return conversationResponse;
    }

    public static class ConversationResponse {
        private List<Conversation> conversationList;

        public List<Conversation> getConversationList() {
            return conversationList;
        }
    }
}
