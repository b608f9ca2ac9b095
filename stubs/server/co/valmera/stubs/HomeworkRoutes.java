package co.valmera.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static co.valmera.stubs.BackendServer.error;
import static co.valmera.stubs.BackendServer.ok;

/**
 * Homework submissions of students: one's detail, its status and reminders.
 */
final class HomeworkRoutes implements BackendServer.Routes {
    private static final String SUBMISSION = "homework/(\\d+)/students/(\\d+)";

    @Override
    public void register(BackendServer server) {
        State state = server.state;
        state.seed("seed-homework.json");
        server.user("GET", SUBMISSION, request -> {
            JsonObject submission = find(state, request);
            if (submission == null) return error(404, "No such submission");
            JsonObject reply = new JsonObject();
            reply.add("data", submission);
            return ok(reply);
        });
        server.user("PUT", SUBMISSION + "/status", request -> {
            JsonObject submission = find(state, request);
            if (submission == null) return error(404, "No such submission");
            if (!request.body.has("status")) return error(400, "status is required");
            submission.add("status", request.body.get("status"));
            return BatchStudentsRoutes.message("Status updated");
        });
        server.user("POST", SUBMISSION + "/reminders", request -> {
            JsonObject submission = find(state, request);
            if (submission == null) return error(404, "No such submission");
            if (submission.get("status").getAsString().equals("checked")) return error(400, "This homework is already checked");
            JsonObject reminder = new JsonObject();
            reminder.addProperty("submissionId", submission.get("id").getAsInt());
            state.add("homeworkReminders", reminder);
            return BatchStudentsRoutes.message("Reminder sent to " + submission.get("studentName").getAsString());
        });
    }

    private static JsonObject find(State state, BackendServer.Request request) {
        for (JsonElement e : state.list("homeworkSubmissions")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("homeworkId").getAsInt() == request.pathInt(1) && s.get("studentId").getAsInt() == request.pathInt(2)) return s;
        }
        return null;
    }
}
