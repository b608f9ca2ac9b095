/*
 * Read-only pair of strings, context and type; no code here sets them, so unset fields read null.
 */
package co.valmera.app.data.model.chatV2.events;

/**
 * An event that the app's socket puts on the socket event bus: what it concerns (context) and what happened (type).
 */
public class GlobalSocketEvent {
    private String context;
    private String type;

    public String getContext() { return context; }

    public String getType() { return type; }
}
