package co.valmera.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import static co.valmera.stubs.BackendServer.error;
import static co.valmera.stubs.BackendServer.ok;

/**
 * The student home: its tabs, prompts and sticky course card, batches by code, and course checkout
 * (coupons, gateways, carts).
 */
final class StudentHomeRoutes implements BackendServer.Routes {
    @Override
    public void register(BackendServer server) {
        State state = server.state;
        state.seed("seed-student-home.json");

        server.user("GET", "home/roadblocks", request -> ok(wrap("data", state.list("roadblocks"))));
        server.user("GET", "home/prompts", request -> {
            JsonObject prompts = byUser(state, "homePrompts", request.user);
            if (prompts == null) {
                prompts = new JsonObject();
                prompts.addProperty("feedbackDue", 0);
                prompts.addProperty("categoryMissing", 0);
            }
            return ok(prompts);
        });
        server.user("GET", "app-sharing", request -> ok(wrap("data", state.data.get("appSharing"))));

        server.user("GET", "home/sticky-card", request -> {
            JsonObject card = stickyCard(state, request.user);
            if (card == null) return ok(wrap("data", JsonNull.INSTANCE));
            JsonObject data = new JsonObject();
            data.add("card", card.get("card"));
            data.add("bgColor", card.get("bgColor"));
            return ok(wrap("data", data));
        });
        server.user("POST", "home/sticky-card/dismiss", request -> {
            JsonObject card = stickyCard(state, request.user);
            if (card == null) return error(404, "No card to dismiss");
            card.addProperty("dismissed", true);
            return ok(wrap("message", "We won't show this course here again"));
        });

        // status "0": the user is in the batch; "1": not (yet)
        server.user("GET", "batches/code/([^/]+)", request -> {
            JsonObject batch = batch(state, request.path.group(1));
            if (batch == null) return error(404, "No batch with this code");
            return ok(wrap("status", isMember(state, batch, request.user) ? "0" : "1"));
        });
        server.user("POST", "batches/join", request -> {
            JsonObject batch = batch(state, string(request.body, "batchCode"));
            if (batch == null) return error(404, "No batch with this code");
            if (isMember(state, batch, request.user)) return error(400, "You are already in this batch");
            if (!batch.get("open").getAsBoolean()) return error(403, "This batch doesn't take new students");
            JsonObject student = new JsonObject();
            student.add("batchCode", batch.get("code"));
            student.add("studentId", request.user.get("id"));
            student.add("name", request.user.get("name"));
            student.addProperty("status", "current");
            student.addProperty("isActive", 1);
            state.add("batchStudents", student);
            return ok(wrap("status", "0"));
        });

        server.user("POST", "courses/coupons/apply", request -> {
            String code = string(request.body, "couponCode");
            JsonObject coupon = null;
            for (JsonElement item : state.list("courseCoupons")) {
                if (item.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(String.valueOf(code))) coupon = item.getAsJsonObject();
            }
            JsonArray courses = request.body.has("courses") ? request.body.getAsJsonArray("courses") : new JsonArray();
            String problem = coupon == null ? "This coupon doesn't exist"
                    : courses.isEmpty() ? "Choose a course for this coupon" : null;
            for (JsonElement course : courses) {
                if (problem == null && !coupon.getAsJsonArray("courses").contains(course)) problem = "This coupon isn't valid for this course";
            }
            if (problem != null) {
                JsonObject err = new JsonObject();
                err.addProperty("errorMessage", problem);
                JsonArray errors = new JsonArray();
                errors.add(err);
                return ok(wrap("errors", errors));
            }
            JsonObject redemption = new JsonObject();
            redemption.addProperty("couponCode", coupon.get("code").getAsString());
            redemption.addProperty("userId", request.user.get("id").getAsInt());
            redemption.addProperty("status", "reserved");
            state.add("courseRedemptions", redemption);
            redemption.addProperty("redemptionId", "RDM" + redemption.get("id").getAsInt());
            return ok(wrap("data", redemption));
        });
        // the status of the user's latest redemption, as the checkout left it
        server.user("POST", "courses/coupons/status", request -> {
            JsonObject latest = null;
            for (JsonElement item : state.list("courseRedemptions")) {
                if (item.getAsJsonObject().get("userId").equals(request.user.get("id"))) latest = item.getAsJsonObject();
            }
            if (latest == null) return ok(wrap("message", "No coupon to update"));
            latest.addProperty("status", string(request.body, "status"));
            return ok(wrap("message", "Coupon updated"));
        });

        server.user("GET", "payments/gateways", request -> {
            JsonObject checkout = checkout(state, request.query.get("paymentId"));
            if (checkout == null) return error(404, "No such payment");
            JsonObject response = new JsonObject();
            response.add("showModal", checkout.get("showModal"));
            response.add("methods", checkout.get("methods"));
            response.add("defaultGatewayCode", checkout.get("defaultGatewayCode"));
            return ok(wrap("response", response));
        });
        server.user("POST", "payments/cart", request -> {
            JsonObject checkout = checkout(state, string(request.body, "paymentId"));
            if (checkout == null) return error(404, "No such payment");
            String gateway = string(request.body, "gatewayCode");
            if (gateway == null) return error(400, "Choose a way to pay");
            if (!request.body.has("courseList") || !request.body.getAsJsonArray("courseList").equals(checkout.getAsJsonArray("courses"))) {
                return error(400, "These courses can't be bought together");
            }
            String redemptionId = string(request.body, "redemptionId");
            if (redemptionId != null && state.find("courseRedemptions", Integer.parseInt(redemptionId.substring(3))) == null) {
                return error(400, "This coupon is no longer reserved for you");
            }
            JsonObject cart = new JsonObject();
            cart.addProperty("userId", request.user.get("id").getAsInt());
            cart.addProperty("gatewayCode", gateway);
            cart.add("methodCode", request.body.get("methodCode"));
            cart.add("amount", checkout.get("amount"));
            cart.addProperty("redemptionId", redemptionId);
            state.add("carts", cart);
            int id = cart.get("id").getAsInt();
            String course = checkout.getAsJsonArray("courses").get(0).getAsString();
            cart.addProperty("orderId", "order_" + id);
            cart.addProperty("gatewayOrderId", gateway + "_order_" + id);
            cart.addProperty("gatewayKey", gateway + "_key");
            cart.addProperty("completeUrl", "https://valmera.example/courses/" + course + "/done?orderId=order_" + id);
            cart.addProperty("errorUrl", "https://valmera.example/courses/" + course + "/failed?orderId=order_" + id);
            JsonObject deepLink = new JsonObject();
            deepLink.addProperty("screen", "COURSE_OVERVIEW_WEBVIEW");
            deepLink.addProperty("paramOne", "https://pay.valmera.example/" + gateway + "/order_" + id);
            cart.add("deepLink", deepLink);
            return ok(cart);
        });
        server.user("POST", "funnel/events", request -> {
            JsonObject event = request.body.deepCopy();
            event.addProperty("userId", request.user.get("id").getAsInt());
            return ok(state.add("funnelEvents", event));
        });
    }

    private static JsonObject wrap(String name, Object value) {
        JsonObject reply = new JsonObject();
        if (value instanceof JsonElement) {
            reply.add(name, (JsonElement) value);
        } else {
            reply.addProperty(name, String.valueOf(value));
        }
        return reply;
    }

    private static String string(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
    }

    private static JsonObject byUser(State state, String list, JsonObject user) {
        for (JsonElement item : state.list(list)) {
            if (item.getAsJsonObject().get("userId").equals(user.get("id"))) return item.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject stickyCard(State state, JsonObject user) {
        for (JsonElement item : state.list("stickyCards")) {
            JsonObject card = item.getAsJsonObject();
            if (card.get("userId").equals(user.get("id")) && !card.get("dismissed").getAsBoolean()) return card;
        }
        return null;
    }

    private static JsonObject batch(State state, String code) {
        for (JsonElement item : state.list("batches")) {
            if (item.getAsJsonObject().get("code").getAsString().equals(code)) return item.getAsJsonObject();
        }
        return null;
    }

    // a batch's members are its batchStudents rows with status current
    private static boolean isMember(State state, JsonObject batch, JsonObject user) {
        for (JsonElement item : state.list("batchStudents")) {
            JsonObject student = item.getAsJsonObject();
            if (student.get("batchCode").equals(batch.get("code")) && student.get("studentId").equals(user.get("id"))
                    && student.get("status").getAsString().equals("current")) return true;
        }
        return false;
    }

    private static JsonObject checkout(State state, String paymentId) {
        for (JsonElement item : state.list("checkouts")) {
            if (item.getAsJsonObject().get("paymentId").getAsString().equals(paymentId)) return item.getAsJsonObject();
        }
        return null;
    }
}
