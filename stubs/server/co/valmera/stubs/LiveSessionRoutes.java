package co.valmera.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import static co.valmera.stubs.BackendServer.error;
import static co.valmera.stubs.BackendServer.ok;

/**
 * Joining a live session, on the stream service (v1) and on the new room service (v3): the user
 * is added to the session's participants, and the answer names the stream or room to connect to.
 */
final class LiveSessionRoutes implements BackendServer.Routes {
    @Override
    public void register(BackendServer server) {
        State state = server.state;
        state.seed("seed-live-sessions.json");
        server.user("POST", "v1/live-sessions/(\\d+)/join", request -> {
            JsonObject session = join(state, request);
            if (session == null) return error(404, "No such live session");
            JsonObject data = new JsonObject();
            data.add("hybridSession", session.get("hybridSession"));
            data.add("streamId", session.get("streamId"));
            JsonObject reply = new JsonObject();
            reply.add("data", data);
            return ok(reply);
        });
        server.user("POST", "v3/live-sessions/(\\d+)/join", request -> {
            JsonObject session = join(state, request);
            if (session == null) return error(404, "No such live session");
            JsonObject hms = new JsonObject();
            hms.add("hybridSession", session.get("hybridSession"));
            hms.add("roomId", session.get("roomId"));
            JsonObject data = new JsonObject();
            data.add("hms", hms);
            JsonObject reply = new JsonObject();
            reply.add("data", data);
            return ok(reply);
        });
    }

    /** The session of the path with the caller among its participants, or null if there is none. */
    private static JsonObject join(State state, BackendServer.Request request) {
        JsonObject session = state.find("liveSessions", request.pathInt(1));
        if (session == null) return null;
        JsonArray participants = session.getAsJsonArray("participants");
        JsonPrimitive userId = new JsonPrimitive(request.user.get("id").getAsInt());
        if (!participants.contains(userId)) participants.add(userId);
        return session;
    }
}
