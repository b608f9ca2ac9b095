package co.valmera.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static co.valmera.stubs.BackendServer.error;
import static co.valmera.stubs.BackendServer.ok;

/**
 * What a new batch is made of: the tutor's fee structures, added courses and subjects, and the
 * current students of a batch to copy.
 */
final class CreateBatchRoutes implements BackendServer.Routes {
    @Override
    public void register(BackendServer server) {
        State state = server.state;
        state.seed("seed-create-batch.json");
        server.user("GET", "fees/structures", request -> {
            Integer tutorId = request.queryInt("caretakerTutorId");
            int tutor = tutorId == null ? request.user.get("id").getAsInt() : tutorId;
            Integer courseId = request.queryInt("courseId");
            JsonArray structures = new JsonArray();
            for (JsonElement e : state.list("feeStructures")) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("tutorId").getAsInt() == tutor && (courseId == null || courseId == s.get("courseId").getAsInt())) structures.add(s);
            }
            JsonObject reply = new JsonObject();
            reply.add("structures", structures);
            return ok(reply);
        });
        server.user("POST", "courses", request -> {
            String name = name(request.body);
            if (name == null) return error(400, "A name is required");
            for (JsonElement e : state.list("courses")) {
                if (e.getAsJsonObject().get("name").getAsString().equalsIgnoreCase(name)) return error(409, "A course named " + name + " already exists");
            }
            JsonObject course = new JsonObject();
            course.addProperty("name", name);
            course.add("categoryId", request.body.get("categoryId"));
            course.add("tutorId", request.user.get("id"));
            JsonArray data = new JsonArray();
            data.add(state.add("courses", course));
            JsonObject reply = new JsonObject();
            reply.add("data", data);
            return ok(reply);
        });
        server.user("POST", "subjects", request -> {
            String name = name(request.body);
            if (name == null) return error(400, "A name is required");
            if (request.body.has("courseId") && state.find("courses", request.body.get("courseId").getAsInt()) == null) return error(404, "No such course");
            for (JsonElement e : state.list("subjects")) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("name").getAsString().equalsIgnoreCase(name) && java.util.Objects.equals(s.get("courseId"), request.body.get("courseId"))) {
                    return error(409, "This course already has " + name);
                }
            }
            JsonObject subject = request.body.deepCopy();
            subject.addProperty("name", name);
            JsonArray list = new JsonArray();
            list.add(state.add("subjects", subject));
            JsonObject data = new JsonObject();
            data.add("list", list);
            JsonObject reply = new JsonObject();
            reply.add("data", data);
            return ok(reply);
        });
    }

    private static String name(JsonObject body) {
        return body.has("name") && !body.get("name").getAsString().trim().isEmpty() ? body.get("name").getAsString().trim() : null;
    }
}
