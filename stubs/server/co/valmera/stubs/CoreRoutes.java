package co.valmera.stubs;

import com.google.gson.JsonObject;

import static co.valmera.stubs.BackendServer.error;
import static co.valmera.stubs.BackendServer.ok;

/**
 * Sessions, devices, the organization, fee settings, instalment leads and offline sync.
 */
final class CoreRoutes implements BackendServer.Routes {
    static final long TOKEN_LIFETIME = 60 * 60 * 1000L;

    @Override
    public void register(BackendServer server) {
        State state = server.state;
        server.open("POST", "auth/refresh-token", request -> {
            Integer userId = state.refreshTokenUser(request.body.has("refreshToken") && !request.body.get("refreshToken").isJsonNull()
                    ? request.body.get("refreshToken").getAsString() : null);
            if (userId == null) return error(401, "Invalid refresh token");
            JsonObject reply = new JsonObject();
            reply.add("authToken", state.issue(userId, TOKEN_LIFETIME));
            return ok(reply);
        });
        server.user("POST", "devices/register", request -> {
            JsonObject device = request.body.deepCopy();
            device.addProperty("userId", request.user.get("id").getAsInt());
            return ok(state.add("devices", device));
        });
        server.user("GET", "org/details", request -> {
            JsonObject data = new JsonObject();
            data.add("organizationDetails", state.org().getAsJsonObject("details"));
            JsonObject reply = new JsonObject();
            reply.add("orgDetailsData", data);
            return ok(reply);
        });
        server.user("GET", "org/blocked-packages", request -> {
            JsonObject reply = new JsonObject();
            reply.add("data", state.org().getAsJsonObject("blocked"));
            return ok(reply);
        });
        server.user("GET", "fees/settings", request -> {
            Integer tutorId = request.queryInt("tutorId");
            JsonObject tutor = tutorId == null ? request.user : state.user(tutorId);
            if (tutor == null || !tutor.has("feeSettings")) return error(404, "No fee settings for this tutor");
            JsonObject reply = new JsonObject();
            reply.add("feeSettings", tutor.get("feeSettings"));
            return ok(reply);
        });
        server.user("POST", "payments/leads", request -> {
            if (!request.body.has("instalmentId")) return error(400, "instalmentId is required");
            JsonObject instalment = state.find("instalments", request.body.get("instalmentId").getAsInt());
            if (instalment == null) return error(404, "No such instalment");
            JsonObject lead = new JsonObject();
            lead.addProperty("instalmentId", instalment.get("id").getAsInt());
            lead.addProperty("userId", request.user.get("id").getAsInt());
            return ok(state.add("leads", lead));
        });
        server.user("POST", "sync", request -> {
            int count = 0;
            if (request.body.has("items")) {
                for (com.google.gson.JsonElement item : request.body.getAsJsonArray("items")) {
                    state.list("synced").add(item);
                    count++;
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("synced", count);
            reply.addProperty("syncedAt", System.currentTimeMillis());
            return ok(reply);
        });
    }
}
