package co.valmera.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static co.valmera.stubs.BackendServer.error;
import static co.valmera.stubs.BackendServer.ok;

/**
 * Coupons: one coupon by code, whether a code is taken, the org's cap on percent discounts, a
 * coupon's redemptions page by page, and a coupon made or edited by the coupon wizard.
 */
final class CouponRoutes implements BackendServer.Routes {
    static final int PAGE_SIZE = 5;

    @Override
    public void register(BackendServer server) {
        State state = server.state;
        state.seed("seed-coupons.json");
        server.user("GET", "coupons/check", request -> {
            JsonObject coupon = coupon(state, request.query.get("code"));
            JsonObject reply = reply(state, coupon);
            reply.addProperty("message", coupon == null ? "The code is available" : "The code is taken");
            return ok(reply);
        });
        server.user("POST", "coupons/validate-percent", request -> {
            if (!request.body.has("amount")) return error(400, "amount is required");
            int amount = request.body.get("amount").getAsInt();
            JsonObject reply = new JsonObject();
            reply.addProperty("valid", amount >= 1 && amount <= state.data.getAsJsonObject("couponSettings").get("maxPercent").getAsInt());
            return ok(reply);
        });
        server.user("GET", "coupons/([^/]+)/redemptions", request -> {
            if (coupon(state, request.path.group(1)) == null) return error(404, "No such coupon");
            int page = request.queryInt("page") == null ? 1 : request.queryInt("page");
            JsonArray all = new JsonArray();
            for (JsonElement item : state.list("couponRedemptions")) {
                if (item.getAsJsonObject().get("couponCode").getAsString().equalsIgnoreCase(request.path.group(1))) all.add(item);
            }
            JsonArray news = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) news.add(all.get(i));
            JsonObject data = new JsonObject();
            data.addProperty("total", all.size());
            data.add("news", news);
            JsonObject reply = new JsonObject();
            reply.add("data", data);
            return ok(reply);
        });
        server.user("GET", "coupons/([^/]+)", request -> {
            JsonObject coupon = coupon(state, request.path.group(1));
            return coupon == null ? error(404, "No such coupon") : ok(reply(state, coupon));
        });
        server.user("POST", "coupons", request -> save(state, null, request.body));
        server.user("PUT", "coupons/([^/]+)", request -> {
            JsonObject coupon = coupon(state, request.path.group(1));
            return coupon == null ? error(404, "No such coupon") : save(state, coupon, request.body);
        });
    }

    /** Adds a coupon (coupon null) or updates one with the sent values; a code another coupon holds is refused. */
    private static BackendServer.Reply save(State state, JsonObject coupon, JsonObject values) {
        if (!values.has("code")) return error(400, "code is required");
        JsonObject holder = coupon(state, values.get("code").getAsString());
        if (holder != null && holder != coupon) return error(409, "This coupon code is taken");
        values.remove("id");
        if (coupon == null) return ok(reply(state, state.add("coupons", values)));
        for (String key : values.keySet()) coupon.add(key, values.get(key));
        return ok(reply(state, coupon));
    }

    /** The coupon holding the code, whatever its case, or null. */
    private static JsonObject coupon(State state, String code) {
        for (JsonElement item : state.list("coupons")) {
            if (item.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code)) return item.getAsJsonObject();
        }
        return null;
    }

    /** The coupon as data.coupon; the ids of its courses go back as courses with their names. */
    private static JsonObject reply(State state, JsonObject coupon) {
        JsonObject data = new JsonObject();
        if (coupon != null) {
            JsonObject sent = coupon.deepCopy();
            JsonArray courses = new JsonArray();
            if (coupon.has("courses")) for (JsonElement id : coupon.getAsJsonArray("courses")) {
                JsonObject course = new JsonObject();
                course.add("courseId", id);
                course.add("courseName", state.find("liveCourses", id.getAsInt()).get("name"));
                courses.add(course);
            }
            sent.add("courses", courses);
            data.add("coupon", sent);
        }
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return reply;
    }
}
