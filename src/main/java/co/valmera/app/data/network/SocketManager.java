/*
 * Opens an OkHttp web socket to the URL the data manager gives, with the token in the
 * ApiService.AUTH header, and turns each text frame into a GlobalSocketEvent on the app's socket
 * event bus. connect and disconnect share the one webSocket field, so disconnect closes whatever
 * connect last opened.
 */
package co.valmera.app.data.network;

import com.google.gson.Gson;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.chatV2.events.GlobalSocketEvent;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The app's web socket to the server: the events it receives go on the socket event bus.
 */
public class SocketManager {
    private final OkHttpClient client = new OkHttpClient();
    private WebSocket webSocket;

    /** Opens the socket for the token when the organization has web sockets enabled (1). */
    public void connect(String authToken, Integer isWebSocketEnabled) {
        // A null token, a null flag or any flag other than 1 opens nothing and leaves webSocket as
        // it was.
        if (authToken == null || isWebSocketEnabled == null || isWebSocketEnabled != 1) return;
        String url = ValmeraApplication.getInstance().getDataManager().getSocketUrl();
        webSocket = client.newWebSocket(new Request.Builder().url(url).header(ApiService.AUTH, authToken).build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket socket, String text) {
                        ValmeraApplication.getInstance().getSocketEventBus().send(new Gson().fromJson(text, GlobalSocketEvent.class));
                    }
                });
    }

    public void disconnect() {
        if (webSocket != null) {
            // 1000 is the WebSocket normal-closure code; clearing the field makes a second
            // disconnect do nothing.
            webSocket.close(1000, null);
            webSocket = null;
        }
    }
}
