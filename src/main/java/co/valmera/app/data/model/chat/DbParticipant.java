/*
 * Holds the other user's id and name, both final, so the object never changes after construction
 * and can be serialized whole.
 */
package co.valmera.app.data.model.chat;

import java.io.Serializable;

/** The other user of a one-to-one chat. */
public class DbParticipant implements Serializable {
    private final int userId;
    private final String name;

    public DbParticipant(int userId, String name) {
        this.userId = userId;
        this.name = name;
    }

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}
