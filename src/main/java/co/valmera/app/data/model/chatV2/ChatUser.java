/*
 * Holds a participant's user id and name, with no setters.
 */
package co.valmera.app.data.model.chatV2;

/** A participant of a conversation. */
public class ChatUser {
    private int userId;
    private String name;

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}
