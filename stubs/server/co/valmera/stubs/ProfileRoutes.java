package co.valmera.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static co.valmera.stubs.BackendServer.error;
import static co.valmera.stubs.BackendServer.ok;

/**
 * A student's parents and the user's shipping addresses.
 */
final class ProfileRoutes implements BackendServer.Routes {
    private static final int STUDENT = 1;
    private static final int PARENT = 2;
    private static final String[] ADDRESS_REQUIRED = {"name", "addressLine1", "addressLine2", "country", "state"};

    @Override
    public void register(BackendServer server) {
        State state = server.state;
        state.seed("seed-profile.json");
        server.user("POST", "students/(\\d+)/parents", request -> {
            JsonObject student = state.user(request.pathInt(1));
            if (student == null || student.get("type").getAsInt() != STUDENT) return error(404, "No such student");
            JsonObject parent = new JsonObject();
            parent.addProperty("type", PARENT);
            parent.addProperty("signedUp", false);
            JsonArray studentIds = new JsonArray();
            studentIds.add(student.get("id"));
            parent.add("studentIds", studentIds);
            BackendServer.Reply refused = contact(state, parent, request.body);
            return refused != null ? refused : ok(state.add("users", parent));
        });
        server.user("PUT", "parents/(\\d+)", request -> {
            JsonObject parent = state.user(request.pathInt(1));
            if (parent == null || parent.get("type").getAsInt() != PARENT) return error(404, "No such parent");
            BackendServer.Reply refused = contact(state, parent, request.body);
            return refused != null ? refused : ok(parent);
        });
        server.user("POST", "store/addresses", request -> {
            JsonObject address = new JsonObject();
            address.add("userId", request.user.get("id"));
            BackendServer.Reply refused = address(state, address, request.body);
            if (refused != null) return refused;
            return saved("Address added", state.add("addresses", address));
        });
        server.user("PUT", "store/addresses/(\\d+)", request -> {
            JsonObject address = state.find("addresses", request.pathInt(1));
            if (address == null || !address.get("userId").equals(request.user.get("id"))) return error(404, "No such address");
            BackendServer.Reply refused = address(state, address, request.body);
            return refused != null ? refused : saved("Address updated", address);
        });
    }

    /** Sets the user's name, mobile and email; a name is required, and a mobile or email another user has is refused. */
    private static BackendServer.Reply contact(State state, JsonObject user, JsonObject body) {
        if (text(body, "name").isEmpty()) return error(400, "Name is required");
        for (String key : new String[]{"mobile", "email"}) {
            String value = text(body, key);
            for (JsonElement other : state.list("users")) {
                if (!value.isEmpty() && other != user && value.equalsIgnoreCase(text(other.getAsJsonObject(), key))) {
                    return error(409, "A user with this " + key + " already exists");
                }
            }
        }
        for (String key : new String[]{"name", "mobile", "email"}) user.addProperty(key, text(body, key));
        return null;
    }

    /** Copies the address fields in; each required one must be filled, and a default address makes the user's others not default. */
    private static BackendServer.Reply address(State state, JsonObject address, JsonObject body) {
        for (String key : ADDRESS_REQUIRED) {
            if (text(body, key).isEmpty()) return error(400, key + " is required");
        }
        if (!body.has("pincode") || body.get("pincode").getAsInt() <= 0) return error(400, "pincode is required");
        for (String key : new String[]{"name", "addressLine1", "addressLine2", "locality", "landmark", "country", "state", "pincode", "isDefault"}) {
            address.add(key, body.get(key));
        }
        if (body.has("isDefault") && body.get("isDefault").getAsInt() == 1) {
            for (JsonElement other : state.list("addresses")) {
                JsonObject o = other.getAsJsonObject();
                if (o != address && o.get("userId").equals(address.get("userId"))) o.addProperty("isDefault", 0);
            }
        }
        return null;
    }

    private static BackendServer.Reply saved(String message, JsonObject address) {
        JsonObject reply = new JsonObject();
        reply.addProperty("message", message);
        reply.add("data", address);
        return ok(reply);
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString().trim() : "";
    }
}
