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
 * The login landing looks a mobile number or email up, and a signed-up user signs in with a
 * verified token. A user a tutor added (signedUp false) has not signed up: sign-up completes the record.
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
            JsonObject added = null;
            for (JsonElement existing : state.list("users")) {
                JsonObject user = existing.getAsJsonObject();
                if (!email.isEmpty() && email.equalsIgnoreCase(text(user, "email"))
                        || !mobile.isEmpty() && mobile.equals(text(user, "mobile"))) {
                    if (signedUp(user)) return error(409, "This mobile number or email is already registered");
                    added = user;
                }
            }
            boolean verificationRequired = state.data.getAsJsonObject("orgSettings").get("mobileVerificationRequired").getAsInt() == 1;
            if (verificationRequired && !verified(state, body, email, mobile)) {
                JsonObject reply = new JsonObject();
                reply.addProperty("verificationRequired", 1);
                return ok(reply);
            }
            JsonObject user = added != null ? added : new JsonObject();
            for (String key : new String[]{"name", "email", "mobile", "countryCode", "type", "fingerprint"}) user.add(key, body.get(key));
            user.addProperty("uniqueId", UUID.randomUUID().toString());
            user.remove("signedUp");
            if (added == null) state.add("users", user);
            return ok(session(state, user));
        });
        server.open("POST", "users/lookup", request -> {
            String identifier = text(request.body, "identifier");
            if (identifier.isEmpty()) return error(400, "Enter a mobile number or email");
            JsonObject user = find(state, identifier);
            JsonObject reply = new JsonObject();
            reply.addProperty("isSignedUp", user != null && signedUp(user) ? 1 : 0);
            if (user != null && !signedUp(user)) reply.add("user", user);
            return ok(reply);
        });
        server.open("POST", "users/login", request -> {
            JsonObject otp = state.find("otps", request.body.get("sessionId").getAsInt());
            if (otp == null || !otp.get("verified").getAsBoolean() || !otp.get("token").getAsString().equals(text(request.body, "otpToken"))) {
                return error(401, "Verify the OTP first");
            }
            JsonObject user = find(state, otp.get("identifier").getAsString());
            if (user == null || !signedUp(user)) return error(404, "No user has signed up with this mobile number or email");
            return ok(session(state, user));
        });
    }

    /** A new session of the user, as sign-up and sign-in answer it. */
    private static JsonObject session(State state, JsonObject user) {
        JsonObject reply = state.login(user.get("id").getAsInt(), 3_600_000);
        reply.add("user", user);
        reply.addProperty("userCreatedDate", LocalDate.now().toString());
        return reply;
    }

    /** The user whose email or mobile number this is, or null. */
    private static JsonObject find(State state, String identifier) {
        for (JsonElement existing : state.list("users")) {
            JsonObject user = existing.getAsJsonObject();
            if (identifier.equalsIgnoreCase(text(user, "email")) || identifier.equals(text(user, "mobile"))) return user;
        }
        return null;
    }

    private static boolean signedUp(JsonObject user) {
        return !user.has("signedUp") || user.get("signedUp").getAsBoolean();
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
