package co.valmera.app.data.model.chat;

/** A chat message as the local store keeps it. */
public class DbMessage {
}
