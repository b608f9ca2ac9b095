package co.valmera.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend, which can't be had: an HTTP server on loopback serving each
 * endpoint of the app's ApiService from in-memory state, seeded from seed.json beside it. Each
 * feature's endpoints stand in a Routes class of this package, listed in the constructor. The chat
 * socket (ChatSocket) is served beside it, on a port of its own.
 */
public final class BackendServer {
    private static BackendServer running;

    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    public final State state;
    final ChatSocket socket;

    /** Starts the server once per process, on a free port of this machine's loopback. */
    public static synchronized BackendServer start() throws IOException, InterruptedException {
        // One server serves the whole process: each later start() keeps it but resets State and
        // closes the chat sockets, so no data carries from one start to the next, unlike a backend
        // whose data persists across app runs.
        if (running == null) {
            running = new BackendServer(0);
        }
        running.state.reset();
        running.socket.closeAll();
        return running;
    }

    private BackendServer(int port) throws IOException, InterruptedException {
        state = new State();
        socket = new ChatSocket(state);
        // Port 0 lets the system pick a free port, and the server binds to loopback only, so it is
        // reachable from this machine alone, unlike a hosted backend; read the chosen port through
        // url().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        for (Routes routes : new Routes[]{
                new CoreRoutes(),
                new SplashRoutes(),
                new LiveSessionRoutes(),
                new TutorHomeRoutes(),
                new FeeRoutes(),
                new StudentHomeRoutes(),
                new StudyMaterialRoutes(),
                new ProfileRoutes(),
                new BatchStudentsRoutes(),
                new HomeworkRoutes(),
                new TestRoutes(),
                new CreateBatchRoutes(),
                new ChatRoutes(),
                new CouponRoutes(),
                new CreateClassRoutes(),
                new RechargeRoutes(),
                new SignUpRoutes(),
        }) {
            routes.register(this);
        }
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL to point the app's setting at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The chat socket's URL, to point the app's socket setting at. */
    public String socketUrl() {
        return socket.url();
    }

    public interface Handler {
        Reply handle(Request request);
    }

    public interface Routes {
        void register(BackendServer server);
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final boolean authorized;
        final Handler handler;

        Route(String method, String path, boolean authorized, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.authorized = authorized;
            this.handler = handler;
        }
    }

    /** A call that anyone may make. */
    public void open(String method, String path, Handler handler) {
        routes.add(new Route(method, path, false, handler));
    }

    /** A call that needs a valid access token; request.user is its user. */
    public void user(String method, String path, Handler handler) {
        routes.add(new Route(method, path, true, handler));
    }

    public static final class Request {
        public final String method;
        public final Matcher path;
        public final Map<String, String> query = new HashMap<>();
        public final JsonObject body;
        public JsonObject user;

        Request(String method, Matcher path, String query, JsonObject body) {
            this.method = method;
            this.path = path;
            this.body = body;
            if (query != null) {
                for (String pair : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    this.query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                            kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
            }
        }

        public int pathInt(int group) {
            return Integer.parseInt(path.group(group));
        }

        public Integer queryInt(String name) {
            String value = query.get(name);
            return value == null || value.isEmpty() ? null : Integer.valueOf(value);
        }
    }

    public static final class Reply {
        final int code;
        final JsonElement body;

        Reply(int code, JsonElement body) {
            this.code = code;
            this.body = body;
        }
    }

    public static Reply ok(Object body) {
        return new Reply(200, new Gson().toJsonTree(body));
    }

    public static Reply error(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        return new Reply(code, body);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (RuntimeException e) {
            reply = error(400, String.valueOf(e.getMessage()));
        }
        byte[] bytes = reply.body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply.code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply dispatch(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
        for (Route route : routes) {
            Matcher matcher = route.path.matcher(path);
            if (!route.method.equals(method) || !matcher.matches()) continue;
            Request request = new Request(method, matcher, exchange.getRequestURI().getRawQuery(), readBody(exchange.getRequestBody()));
            synchronized (state) {
                Reply unavailable = state.availability();
                if (unavailable != null) return unavailable;
                if (route.authorized) {
                    String token = exchange.getRequestHeaders().getFirst("Authorization");
                    JsonObject session = token == null ? null : state.sessions.get(token);
                    if (session == null) return error(401, "Unauthorized");
                    if (session.get("expiresAt").getAsLong() < System.currentTimeMillis()) {
                        Reply expired = error(401, "Token expired");
                        ((JsonObject) expired.body).addProperty("jwtExpired", true);
                        return expired;
                    }
                    request.user = state.user(session.get("userId").getAsInt());
                }
                return route.handler.handle(request);
            }
        }
        return error(404, "No such endpoint: " + method + " " + path);
    }

    private static JsonObject readBody(InputStream in) throws IOException {
        byte[] bytes = in.readAllBytes();
        if (bytes.length == 0) return new JsonObject();
        JsonElement body = JsonParser.parseReader(new InputStreamReader(new java.io.ByteArrayInputStream(bytes), StandardCharsets.UTF_8));
        return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }
}
