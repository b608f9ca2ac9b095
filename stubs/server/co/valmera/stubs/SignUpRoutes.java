package co.valmera.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.UUID;

import static co.valmera.stubs.BackendServer.error;
import static co.valmera.stubs.BackendServer.ok;

/**
 * Sign-up and its OTP step: a code is sent to a mobile number or email and verified into a token;
 * when the org requires verification, sign-up waits for a verified token of the number or email.
 */
final class SignUpRoutes implements BackendServer.Routes {
    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(BackendServer server) {
        State state = server.state;
        server.open("POST", "otp/send", request -> {
            String identifier = text(request.body, "identifier");
            if (identifier.isEmpty()) return error(400, "Enter a mobile number or email");
            JsonObject otp = new JsonObject();
            otp.addProperty("identifier", identifier);
            otp.addProperty("code", String.format("%04d", random.nextInt(10000)));
            otp.addProperty("verified", false);
            JsonObject reply = new JsonObject();
            reply.addProperty("sessionId", state.add("otps", otp).get("id").getAsLong());
            return ok(reply);
        });
        server.open("POST", "otp/verify", request -> {
            JsonObject otp = state.find("otps", request.body.get("sessionId").getAsInt());
            if (otp == null) return error(404, "No such OTP session");
            if (!otp.get("code").getAsString().equals(text(request.body, "otp"))) return error(400, "Incorrect OTP");
            otp.addProperty("verified", true);
            otp.addProperty("token", UUID.randomUUID().toString());
            JsonObject reply = new JsonObject();
            reply.add("otpToken", otp.get("token"));
            return ok(reply);
        });
        server.open("POST", "users/signup", request -> {
            JsonObject body = request.body;
            String name = text(body, "name"), email = text(body, "email"), mobile = text(body, "mobile");
            if (name.isEmpty()) return error(400, "Enter your name");
            for (JsonElement existing : state.list("users")) {
                JsonObject user = existing.getAsJsonObject();
                if (!email.isEmpty() && email.equalsIgnoreCase(text(user, "email"))
                        || !mobile.isEmpty() && mobile.equals(text(user, "mobile"))) {
                    return error(409, "This mobile number or email is already registered");
                }
            }
            boolean verificationRequired = state.data.getAsJsonObject("orgSettings").get("mobileVerificationRequired").getAsInt() == 1;
            if (verificationRequired && !verified(state, body, email, mobile)) {
                JsonObject reply = new JsonObject();
                reply.addProperty("verificationRequired", 1);
                return ok(reply);
            }
            JsonObject user = new JsonObject();
            for (String key : new String[]{"name", "email", "mobile", "countryCode", "type", "fingerprint"}) user.add(key, body.get(key));
            user.addProperty("uniqueId", UUID.randomUUID().toString());
            state.add("users", user);
            JsonObject reply = state.login(user.get("id").getAsInt(), 3_600_000);
            reply.add("user", user);
            reply.addProperty("userCreatedDate", LocalDate.now().toString());
            return ok(reply);
        });
    }

    /** A verified OTP session of the sign-up's mobile number or email, with its token. */
    private static boolean verified(State state, JsonObject body, String email, String mobile) {
        if (!body.has("sessionId")) return false;
        JsonObject otp = state.find("otps", body.get("sessionId").getAsInt());
        return otp != null && otp.get("verified").getAsBoolean()
                && otp.get("token").getAsString().equals(text(body, "otpToken"))
                && (otp.get("identifier").getAsString().equals(mobile) || otp.get("identifier").getAsString().equalsIgnoreCase(email));
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString().trim() : "";
    }
}
