package co.valmera.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static co.valmera.stubs.BackendServer.error;
import static co.valmera.stubs.BackendServer.ok;

/**
 * The students of batches and courses: pages of them, join requests, active status, removal and
 * adding contacts in bulk.
 */
final class BatchStudentsRoutes implements BackendServer.Routes {
    @Override
    public void register(BackendServer server) {
        State state = server.state;
        state.seed("seed-batch-students.json");
        server.user("GET", "batches/students", request -> {
            String code = request.query.containsKey("batchId") ? request.query.get("batchId") : request.query.get("batchCode");
            if (code == null) return error(400, "batchId is required");
            String type = request.query.get("type");
            Integer isActive = request.queryInt("isActive");
            JsonArray matching = new JsonArray();
            for (JsonElement e : state.list("batchStudents")) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("batchCode").getAsString().equals(code) && (type == null || type.equals(s.get("status").getAsString()))
                        && (isActive == null || isActive == s.get("isActive").getAsInt())) matching.add(s);
            }
            return page(matching, request);
        });
        server.user("GET", "courses/(\\d+)/students", request -> {
            JsonArray matching = new JsonArray();
            for (JsonElement e : state.list("courseStudents")) {
                if (e.getAsJsonObject().get("courseId").getAsInt() == request.pathInt(1)) matching.add(e);
            }
            return page(matching, request);
        });
        server.user("POST", "batches/([^/]+)/join-requests", request -> {
            boolean all = request.body.has("joinAllStudents") && request.body.get("joinAllStudents").getAsInt() == 1;
            boolean accept = request.body.get("type").getAsInt() == 1;
            int done = 0;
            for (JsonElement e : state.list("batchStudents").deepCopy()) {
                JsonObject s = find(state, request.path.group(1), e.getAsJsonObject().get("studentId").getAsInt());
                if (s == null || !s.get("status").getAsString().equals("requested")
                        || (!all && s.get("studentId").getAsInt() != request.body.get("studentId").getAsInt())) continue;
                if (accept) {
                    s.addProperty("status", "current");
                    s.addProperty("isActive", 1);
                } else {
                    state.list("batchStudents").remove(s);
                }
                done++;
            }
            return done == 0 ? error(404, "No such join request") : message(done + " join requests processed");
        });
        server.user("PUT", "batches/students/status", request -> {
            JsonObject s = find(state, request.body.get("batchCode").getAsString(), request.body.get("studentId").getAsInt());
            if (s == null) return error(404, "No such student in this batch");
            s.addProperty("isActive", request.body.get("isActive").getAsInt());
            return message("Status updated");
        });
        server.user("DELETE", "batches/([^/]+)/students/(\\d+)", request -> {
            JsonObject s = find(state, request.path.group(1), request.pathInt(2));
            if (s == null) return error(404, "No such student in this batch");
            state.list("batchStudents").remove(s);
            return message("Student removed");
        });
        server.user("POST", "batches/([^/]+)/students/contacts", request -> {
            JsonArray contacts = request.body.getAsJsonArray("contacts");
            for (JsonElement e : contacts) {
                JsonObject c = e.getAsJsonObject();
                if (!c.has("mobile") || !c.get("mobile").getAsString().matches("\\d{10}"))
                    return error(400, "Invalid mobile number for " + c.get("name").getAsString());
            }
            int next = 100;
            for (JsonElement e : state.list("batchStudents")) next = Math.max(next, e.getAsJsonObject().get("studentId").getAsInt() + 1);
            for (JsonElement e : contacts) {
                JsonObject student = new JsonObject();
                student.addProperty("batchCode", request.path.group(1));
                student.addProperty("studentId", next++);
                student.addProperty("name", e.getAsJsonObject().get("name").getAsString());
                student.addProperty("mobile", e.getAsJsonObject().get("mobile").getAsString());
                student.addProperty("status", "current");
                student.addProperty("isActive", 1);
                state.add("batchStudents", student);
            }
            return message(contacts.size() + " students added");
        });
    }

    private static JsonObject find(State state, String batchCode, int studentId) {
        for (JsonElement e : state.list("batchStudents")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("batchCode").getAsString().equals(batchCode) && s.get("studentId").getAsInt() == studentId) return s;
        }
        return null;
    }

    private static BackendServer.Reply page(JsonArray matching, BackendServer.Request request) {
        int offset = request.queryInt("offset") == null ? 0 : request.queryInt("offset");
        int limit = request.queryInt("limit") == null ? matching.size() : request.queryInt("limit");
        JsonArray students = new JsonArray();
        for (int i = offset; i < Math.min(matching.size(), offset + limit); i++) students.add(matching.get(i));
        JsonObject list = new JsonObject();
        list.add("students", students);
        JsonObject reply = new JsonObject();
        reply.add("studentsList", list);
        return ok(reply);
    }

    static BackendServer.Reply message(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("message", message);
        return ok(reply);
    }
}
