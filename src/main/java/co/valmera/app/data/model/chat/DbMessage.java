package co.valmera.app.data.model.chat;

/**
 * A stored chat message, handed to the chats tab.
 */
public class DbMessage {
}
