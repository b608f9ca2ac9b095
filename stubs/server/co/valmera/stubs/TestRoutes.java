package co.valmera.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static co.valmera.stubs.BackendServer.error;
import static co.valmera.stubs.BackendServer.ok;

/**
 * Tests of a batch: creating (normal, DIY, practice) and updating them, the form's batch settings
 * and subjects, and the results: stats, marks page by page, the test link.
 */
final class TestRoutes implements BackendServer.Routes {
    private static final int DIY_CLASS_TEST = 5;

    @Override
    public void register(BackendServer server) {
        State state = server.state;
        state.seed("seed-tests.json");
        server.user("GET", "tests/batch-settings", request -> {
            JsonObject batch = batch(state, request.query.get("batchCode"));
            if (batch == null) return error(404, "No such batch");
            JsonObject settings = new JsonObject();
            settings.add("isSmsEnabled", batch.get("isSmsEnabled"));
            JsonObject reply = new JsonObject();
            reply.add("batchSettings", settings);
            return ok(reply);
        });
        server.user("GET", "tests/subjects", request -> {
            if (state.find("testBatches", request.queryInt("batchId")) == null) return error(404, "No such batch");
            JsonArray list = new JsonArray();
            for (JsonElement subject : state.list("subjects")) {
                JsonElement courseId = subject.getAsJsonObject().get("courseId");
                if (courseId != null && courseId.getAsInt() == request.queryInt("courseId")) list.add(subject);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            JsonObject reply = new JsonObject();
            reply.add("data", data);
            return ok(reply);
        });
        server.user("POST", "tests", request -> create(state, request.body, false));
        server.user("POST", "tests/diy", request -> create(state, request.body, true));
        server.user("POST", "tests/practice", request -> {
            JsonObject body = request.body;
            Integer batchTestId = request.queryInt("batchTestId");
            JsonObject test;
            if (batchTestId != null) {
                test = state.find("batchTests", batchTestId);
                if (test == null) return error(404, "No such test");
                if (!test.get("testType").getAsString().equals("practice")) return error(400, "Not a practice test");
            } else {
                JsonObject batch = state.find("testBatches", body.get("batchId").getAsInt());
                if (batch == null) return error(404, "No such batch");
                test = new JsonObject();
                test.addProperty("batchId", batch.get("id").getAsInt());
                test.addProperty("batchCode", batch.get("code").getAsString());
                test.addProperty("testType", "practice");
                state.add("batchTests", test);
                test.addProperty("testId", 1000 + test.get("id").getAsInt());
            }
            for (String key : new String[]{"totalQuestions", "correctMarks", "incorrectMarks", "maxMarks", "attachments"}) {
                if (body.has(key)) test.add(key, body.get(key));
            }
            JsonObject data = new JsonObject();
            data.addProperty("webViewUrl", server.url() + "practice-tests/" + test.get("id").getAsInt() + "/questions");
            data.add("batchTestId", test.get("id"));
            data.add("testId", test.get("testId"));
            JsonObject reply = new JsonObject();
            reply.add("data", data);
            return ok(reply);
        });
        server.user("PUT", "tests/offline", request -> {
            if (!request.body.has("batchTestId")) return error(400, "batchTestId is required");
            JsonObject test = state.find("batchTests", request.body.get("batchTestId").getAsInt());
            if (test == null) return error(404, "No such test");
            if (!test.get("testType").getAsString().equals("offline")) return error(400, "Not an offline test");
            for (String key : new String[]{"totalMarks", "sections", "sendSMS", "isResultVisible", "isResultViaSms"}) {
                if (request.body.has(key)) test.add(key, request.body.get(key));
            }
            return ok(message("Test updated"));
        });
        server.user("PUT", "tests/(\\d+)/online", request -> {
            JsonObject test = state.find("batchTests", request.pathInt(1));
            if (test == null) return error(404, "No such test");
            if (!test.get("testType").getAsString().equals("online")) return error(400, "Not an online test");
            for (String key : new String[]{"testTime", "startTestTime", "numberOfAttempts", "resultVisibilityTime", "sendSMS"}) {
                if (request.body.has(key)) test.add(key, request.body.get(key));
            }
            return ok(message("Test updated"));
        });
        server.user("GET", "orgs/(\\d+)/tests/(\\d+)/student-stats", request -> {
            JsonObject test = orgTest(state, request);
            if (test == null) return error(404, "No such test");
            Integer batchId = request.queryInt("batchId");
            if (!test.get("batchCode").getAsString().equals(request.query.get("batchCode"))
                    || batchId != null && batchId != test.get("batchId").getAsInt()) {
                return error(400, "The test is not in this batch");
            }
            List<JsonObject> marks = marks(state, test);
            if (marks.isEmpty()) return error(406, "No results yet");
            double total = 0, highest = 0;
            for (JsonObject mark : marks) {
                total += mark.get("marks").getAsDouble();
                highest = Math.max(highest, mark.get("marks").getAsDouble());
            }
            JsonObject share = new JsonObject();
            share.addProperty("title", "Share the results of " + test.get("testName").getAsString());
            JsonObject stats = new JsonObject();
            stats.addProperty("attempted", marks.size());
            stats.addProperty("averageMarks", total / marks.size());
            stats.addProperty("highestMarks", highest);
            stats.add("shareabilityData", share);
            JsonObject reply = new JsonObject();
            reply.add("studentTestStats", stats);
            return ok(reply);
        });
        server.user("GET", "orgs/(\\d+)/tests/(\\d+)/link", request -> {
            JsonObject test = orgTest(state, request);
            if (test == null) return error(404, "No such test");
            if (!test.get("testType").getAsString().equals("online")) return error(400, "Only online tests have a link");
            JsonObject reply = new JsonObject();
            reply.addProperty("testLink", server.url() + "tests/" + test.get("testId").getAsInt() + "/attempt");
            return ok(reply);
        });
        server.user("GET", "orgs/(\\d+)/tests/(\\d+)/stats", request -> stats(state, request, false));
        server.user("GET", "orgs/(\\d+)/tests/(\\d+)/diy-stats", request -> stats(state, request, true));
    }

    private static JsonObject batch(State state, String code) {
        for (JsonElement batch : state.list("testBatches")) {
            if (batch.getAsJsonObject().get("code").getAsString().equals(code)) return batch.getAsJsonObject();
        }
        return null;
    }

    private static BackendServer.Reply create(State state, JsonObject body, boolean diy) {
        JsonObject batch = batch(state, body.has("batchCode") ? body.get("batchCode").getAsString() : null);
        if (batch == null) return error(404, "No such batch");
        if (!body.has("testTime") || body.get("testTime").isJsonNull()) return error(400, "A test time is required");
        boolean online = body.get("testType").getAsString().equals("online");
        if (!online && (!body.has("testName") || body.get("testName").getAsString().isEmpty())) return error(400, "A test name is required");
        JsonObject test = body.deepCopy();
        test.addProperty("batchId", batch.get("id").getAsInt());
        test.addProperty("testProvider", diy ? DIY_CLASS_TEST : online ? 2 : 0);
        state.add("batchTests", test);
        JsonObject share = new JsonObject();
        share.addProperty("title", "Share " + (online ? "the test" : test.get("testName").getAsString()) + " with your students");
        JsonObject created = new JsonObject();
        created.add("batchTestId", test.get("id"));
        created.add("appShareabilityData", share);
        JsonObject reply = new JsonObject();
        reply.add("createTest", created);
        return ok(reply);
    }

    private static JsonObject orgTest(State state, BackendServer.Request request) {
        return request.pathInt(1) == state.org().get("id").getAsInt() ? state.find("batchTests", request.pathInt(2)) : null;
    }

    private static List<JsonObject> marks(State state, JsonObject test) {
        List<JsonObject> marks = new ArrayList<>();
        for (JsonElement mark : state.list("testMarks")) {
            if (mark.getAsJsonObject().get("batchTestId").getAsInt() == test.get("id").getAsInt()) marks.add(mark.getAsJsonObject());
        }
        return marks;
    }

    private static BackendServer.Reply stats(State state, BackendServer.Request request, boolean diy) {
        JsonObject test = orgTest(state, request);
        if (test == null) return error(404, "No such test");
        if ((test.get("testProvider").getAsInt() == DIY_CLASS_TEST) != diy) {
            return error(400, diy ? "Not a DIY test" : "A DIY test's marks are in its DIY stats");
        }
        List<JsonObject> marks = marks(state, test);
        String sortBy = request.query.getOrDefault("sortBy", "name");
        Comparator<JsonObject> order = sortBy.equals("marks")
                ? Comparator.comparingDouble(m -> m.get("marks").getAsDouble())
                : Comparator.comparing(m -> m.get("name").getAsString());
        marks.sort("true".equals(request.query.get("ascending")) ? order : order.reversed());
        int offset = request.queryInt("offset"), limit = request.queryInt("limit");
        JsonArray students = new JsonArray();
        for (JsonObject mark : marks.subList(Math.min(offset, marks.size()), Math.min(offset + limit, marks.size()))) {
            students.add(mark);
        }
        JsonObject stats = new JsonObject();
        stats.add("students", students);
        JsonObject reply = new JsonObject();
        reply.add("batchStats", stats);
        return ok(reply);
    }

    private static JsonObject message(String text) {
        JsonObject reply = new JsonObject();
        reply.addProperty("message", text);
        return reply;
    }
}
