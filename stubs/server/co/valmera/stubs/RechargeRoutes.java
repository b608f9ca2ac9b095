package co.valmera.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static co.valmera.stubs.BackendServer.error;
import static co.valmera.stubs.BackendServer.ok;

/**
 * SMS and live-stream credits: their balance and price, and recharges paid through the gateway.
 * SMS cost is in hundredths a unit, live cost in whole units an hour; amounts paid are in
 * hundredths. A payment id credits once, and hours owed are taken from the next live recharge.
 */
final class RechargeRoutes implements BackendServer.Routes {
    @Override
    public void register(BackendServer server) {
        State state = server.state;
        state.seed("seed-recharge.json");

        server.user("GET", "sms/details", request -> ok(wrap(state.data.getAsJsonObject("smsCredits"))));
        server.user("GET", "live-stream/details", request -> {
            JsonObject live = state.data.getAsJsonObject("liveCredits").deepCopy();
            live.addProperty("durationLeft", live.get("hoursLeft").getAsLong() + " hrs");
            return ok(wrap(live));
        });

        server.user("POST", "sms/recharge", request -> {
            JsonObject sms = state.data.getAsJsonObject("smsCredits");
            long units = request.body.get("units").getAsLong();
            BackendServer.Reply refused = refused(state, request.body, units * sms.get("perSmsCost").getAsDouble(), sms);
            if (refused != null) return refused;
            sms.addProperty("smsLeft", sms.get("smsLeft").getAsLong() + units);
            record(state, "SMS", request);
            return ok(message("SMS recharge successful"));
        });

        server.user("POST", "live-stream/recharge", request -> {
            JsonObject live = state.data.getAsJsonObject("liveCredits");
            long units = request.body.get("units").getAsLong();
            long owed = live.get("negativeCredits").getAsLong();
            if (units < owed + live.get("minimumLive").getAsLong()) {
                return error(400, "Minimum recharge is " + (owed + live.get("minimumLive").getAsLong()) + " hrs");
            }
            BackendServer.Reply refused = refused(state, request.body, units * live.get("perLiveCost").getAsDouble() * 100, live);
            if (refused != null) return refused;
            live.addProperty("hoursLeft", live.get("hoursLeft").getAsLong() + units - owed);
            live.addProperty("negativeCredits", 0);
            record(state, "LIVE", request);
            return ok(message("Live stream recharge successful"));
        });
    }

    /** A used payment id, or an amount short of the price with tax (in hundredths), is refused. */
    private static BackendServer.Reply refused(State state, JsonObject body, double price, JsonObject credits) {
        String transactionId = body.get("transactionId").getAsString();
        for (JsonElement recharge : state.list("recharges")) {
            if (recharge.getAsJsonObject().get("transactionId").getAsString().equals(transactionId)) {
                return error(409, "This payment has already been used");
            }
        }
        double due = Math.floor(price * (100 + credits.get("tax").getAsDouble()) / 100);
        if (body.get("units").getAsLong() <= 0 || body.get("amount").getAsLong() < due - 1) {
            return error(400, "The payment does not cover this recharge");
        }
        return null;
    }

    private static void record(State state, String type, BackendServer.Request request) {
        JsonObject recharge = request.body.deepCopy();
        recharge.addProperty("type", type);
        recharge.addProperty("userId", request.user.get("id").getAsInt());
        state.add("recharges", recharge);
    }

    private static JsonObject wrap(JsonObject data) {
        JsonObject body = new JsonObject();
        body.add("data", data);
        return body;
    }

    private static JsonObject message(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        return body;
    }
}
