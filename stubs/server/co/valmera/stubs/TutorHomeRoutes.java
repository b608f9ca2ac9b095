package co.valmera.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static co.valmera.stubs.BackendServer.error;
import static co.valmera.stubs.BackendServer.ok;

/**
 * The tutor home: user details, bottom tabs by role and the force-update check.
 */
final class TutorHomeRoutes implements BackendServer.Routes {
    @Override
    public void register(BackendServer server) {
        State state = server.state;
        state.seed("seed-tutor-home.json");
        server.user("GET", "users/details", request -> {
            JsonObject user = request.user;
            int id = user.get("id").getAsInt();
            JsonObject data = new JsonObject();
            data.add("user", user);
            String role = new String[]{"guestId", "studentId", "parentId", "tutorId"}[user.get("type").getAsInt()];
            data.addProperty(role, id);
            if (user.has("upgradeToProModel")) data.add("upgradeToProModel", user.get("upgradeToProModel"));
            int unread = 0;
            for (JsonElement notification : state.list("notifications")) {
                JsonObject n = notification.getAsJsonObject();
                if (n.get("userId").getAsInt() == id && !n.get("read").getAsBoolean()) unread++;
            }
            data.addProperty("notificationCount", unread);
            JsonObject reply = new JsonObject();
            reply.add("data", data);
            return ok(reply);
        });
        server.user("GET", "home/bottom-tabs", request -> {
            JsonObject data = new JsonObject();
            data.add("tabs", state.data.getAsJsonObject("bottomTabs").get(request.user.get("type").getAsString()));
            data.add("subscription", state.data.get("subscription"));
            data.addProperty("isReviewer", request.user.has("isReviewer") ? request.user.get("isReviewer").getAsInt() : 0);
            JsonObject reply = new JsonObject();
            reply.add("data", data);
            return ok(reply);
        });
        server.open("GET", "app/force-update", request -> {
            JsonObject versions = state.data.getAsJsonObject("minVersions");
            String orgCode = request.query.get("orgCode");
            if (orgCode == null || !versions.has(orgCode)) return error(404, "Unknown organization");
            String version = request.query.get("versionName");
            JsonObject reply = new JsonObject();
            reply.addProperty("forceUpdate", compare(version, versions.get(orgCode).getAsString()) < 0 ? 1 : 0);
            return ok(reply);
        });
    }

    /** Compares dotted versions part by part; a missing version is the lowest. */
    private static int compare(String a, String b) {
        if (a == null) return -1;
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }
}
