package co.valmera.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The backend's data: seed.json and the features' seed files as loaded, changed by the calls, and the
 * sessions it has issued.
 */
public final class State {
    public JsonObject data;
    private final List<String> seeds = new ArrayList<>(List.of("seed.json"));
    final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, Integer> refreshTokens = new HashMap<>();

    State() {
        reset();
    }

    synchronized void reset() {
        data = new JsonObject();
        for (String seed : seeds) {
            JsonObject part = JsonParser.parseReader(new InputStreamReader(
                    State.class.getResourceAsStream(seed), StandardCharsets.UTF_8)).getAsJsonObject();
            part.entrySet().forEach(entry -> data.add(entry.getKey(), entry.getValue()));
        }
        sessions.clear();
        refreshTokens.clear();
    }

    /** Adds a feature's seed file (beside seed.json) to the data, now and at each reset. */
    public synchronized void seed(String file) {
        seeds.add(file);
        reset();
    }

    /** The org's availability setting: "down" answers 503 to every call, "updating" 510. */
    BackendServer.Reply availability() {
        String availability = org().get("availability").getAsString();
        if (availability.equals("down")) return BackendServer.error(503, "Service unavailable");
        if (availability.equals("updating")) return BackendServer.error(510, "Update in progress");
        return null;
    }

    public JsonObject org() {
        return data.getAsJsonObject("org");
    }

    public JsonArray list(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    /** The item of a list with the given id, or null. */
    public JsonObject find(String list, int id) {
        for (JsonElement item : list(list)) {
            if (item.getAsJsonObject().get("id").getAsInt() == id) return item.getAsJsonObject();
        }
        return null;
    }

    public JsonObject user(int id) {
        return find("users", id);
    }

    /** Adds an item with the next free id to a list. */
    public JsonObject add(String list, JsonObject item) {
        int next = 1;
        for (JsonElement existing : list(list)) next = Math.max(next, existing.getAsJsonObject().get("id").getAsInt() + 1);
        item.addProperty("id", next);
        list(list).add(item);
        return item;
    }

    /** Starts a session for the user: {token, refreshToken, tokenExpiryTime}. */
    public synchronized JsonObject login(int userId, long lifetimeMillis) {
        JsonObject tokens = issue(userId, lifetimeMillis);
        String refreshToken = UUID.randomUUID().toString();
        refreshTokens.put(refreshToken, userId);
        tokens.addProperty("refreshToken", refreshToken);
        return tokens;
    }

    JsonObject issue(int userId, long lifetimeMillis) {
        String token = UUID.randomUUID().toString();
        JsonObject session = new JsonObject();
        session.addProperty("userId", userId);
        session.addProperty("expiresAt", System.currentTimeMillis() + lifetimeMillis);
        sessions.put(token, session);
        JsonObject tokens = new JsonObject();
        tokens.addProperty("token", token);
        tokens.addProperty("tokenExpiryTime", String.valueOf(session.get("expiresAt").getAsLong()));
        return tokens;
    }

    Integer refreshTokenUser(String refreshToken) {
        return refreshToken == null ? null : refreshTokens.get(refreshToken);
    }
}
