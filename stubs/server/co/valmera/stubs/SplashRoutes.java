package co.valmera.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static co.valmera.stubs.BackendServer.error;
import static co.valmera.stubs.BackendServer.ok;

/**
 * What the splash asks for besides the user and the tabs: the org's login settings, the home cards,
 * and the install's UTM data.
 */
final class SplashRoutes implements BackendServer.Routes {
    @Override
    public void register(BackendServer server) {
        State state = server.state;
        state.seed("seed-splash.json");
        server.open("GET", "org/settings", request -> {
            JsonObject org = state.org();
            if (!String.valueOf(org.get("id").getAsInt()).equals(request.query.get("orgId"))
                    || !org.get("code").getAsString().equals(request.query.get("orgCode"))) {
                return error(404, "No such organization");
            }
            JsonObject reply = new JsonObject();
            reply.add("data", state.data.get("orgSettings"));
            return ok(reply);
        });
        server.user("GET", "home/cards", request -> {
            JsonArray cards = new JsonArray();
            for (JsonElement card : state.list("cards")) {
                if (card.getAsJsonObject().get("query").getAsString().equals(request.query.get("query"))) cards.add(card);
            }
            JsonObject reply = new JsonObject();
            reply.add("cards", cards);
            return ok(reply);
        });
        server.open("POST", "utm", request -> ok(state.add("utm", request.body.deepCopy())));
    }
}
