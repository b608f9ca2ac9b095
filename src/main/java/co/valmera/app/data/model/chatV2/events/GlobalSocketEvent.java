package co.valmera.app.data.model.chatV2.events;

/**
 * An event that the app's socket puts on the socket event bus.
 */
public class GlobalSocketEvent {
}
