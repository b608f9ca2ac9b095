/*
 * Reaches one page of messages and the conversation they belong to through getData(); the list is
 * a mutable ArrayList returned as is, so changes to it change the response.
 */
package co.valmera.app.data.model.chatV2;

import java.util.ArrayList;

/** A page of a conversation's messages, newest first, with the conversation. */
public class ConversationMessagesResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<MessageV2> messages;
        private Conversation conversation;

        public ArrayList<MessageV2> getMessages() {
            return messages;
        }

        public Conversation getConversation() {
            return conversation;
        }
    }
}
