package co.valmera.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for the backend's web socket, which can't be had: a Java-WebSocket server on a free port
 * of this machine's loopback. A user connects with an access token (the Authorization header, as the
 * app's SocketManager sends it); a chat event goes to the connected participants of a conversation.
 */
final class ChatSocket extends WebSocketServer {
    private final State state;
    private final CountDownLatch started = new CountDownLatch(1);

    ChatSocket(State state) throws InterruptedException {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.state = state;
        setDaemon(true);
        start();
        started.await();
    }

    /** The socket URL to point the app's setting at. */
    String url() {
        return "ws://127.0.0.1:" + getPort() + "/socket";
    }

    /** Tells the connected participants of a conversation, but the sender, of a new message in it. */
    void sendChatMessage(JsonArray participants, int senderId) {
        JsonObject event = new JsonObject();
        event.addProperty("context", "chat");
        event.addProperty("type", "message");
        for (WebSocket connection : getConnections()) {
            Integer userId = connection.getAttachment();
            if (userId != null && userId != senderId && participants.contains(new JsonPrimitive(userId))) {
                connection.send(event.toString());
            }
        }
    }

    /** Drops every connection, as the sessions they were opened with are gone. */
    void closeAll() {
        for (WebSocket connection : getConnections()) connection.close();
    }

    @Override
    public void onOpen(WebSocket connection, ClientHandshake handshake) {
        synchronized (state) {
            JsonObject session = state.sessions.get(handshake.getFieldValue("Authorization"));
            if (session == null || session.get("expiresAt").getAsLong() < System.currentTimeMillis()) {
                connection.close(1008, "Unauthorized");
            } else {
                connection.setAttachment(session.get("userId").getAsInt());
            }
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onMessage(WebSocket connection, String message) {
    }

    @Override
    public void onClose(WebSocket connection, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket connection, Exception e) {
    }
}
