package co.valmera.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static co.valmera.stubs.BackendServer.error;
import static co.valmera.stubs.BackendServer.ok;

/**
 * Create class: a batch, its subjects, the org's faculties, and saving a batch's classes, weekly
 * days or a one-time class; a weekly class that overlaps one on the same day is refused.
 */
final class CreateClassRoutes implements BackendServer.Routes {
    @Override
    public void register(BackendServer server) {
        State state = server.state;
        state.seed("seed-createclass.json");
        server.user("GET", "batches/(\\d+)", request -> {
            JsonObject batch = state.find("classBatches", request.pathInt(1));
            if (batch == null) return error(404, "No such batch");
            JsonObject data = new JsonObject();
            data.add("batch", batch);
            return ok(wrap(data));
        });
        server.user("GET", "batches/(\\d+)/subjects", request -> {
            JsonArray subjects = new JsonArray();
            for (JsonElement subject : state.list("subjects")) {
                JsonElement batchId = subject.getAsJsonObject().get("batchId");
                if (batchId != null && batchId.getAsInt() == request.pathInt(1)) subjects.add(subject);
            }
            return ok(wrap(subjects));
        });
        server.user("GET", "faculties", request -> ok(wrap(state.list("faculties"))));
        server.user("POST", "batches/(\\d+)/timings", request -> {
            JsonObject batch = state.find("classBatches", request.pathInt(1));
            if (batch == null) return error(404, "No such batch");
            if (!request.body.has("facultyId")) return error(400, "facultyId is required");
            JsonArray timings = batch.getAsJsonArray("timings");
            JsonArray added = new JsonArray();
            if (request.body.has("days")) {
                for (JsonElement day : request.body.getAsJsonArray("days")) {
                    for (JsonElement time : day.getAsJsonObject().getAsJsonArray("timingList")) {
                        JsonObject timing = time.getAsJsonObject().deepCopy();
                        timing.addProperty("dayNumber", day.getAsJsonObject().get("dayNumber").getAsInt());
                        timing.addProperty("dayName", day.getAsJsonObject().get("dayName").getAsString());
                        if (clashes(timings, timing) || clashes(added, timing)) {
                            return error(409, timing.get("dayName").getAsString() + " " + timing.get("dayStartTime").getAsString()
                                    + " clashes with another class of this batch");
                        }
                        added.add(timing);
                    }
                }
            } else if (request.body.has("timing")) {
                added.add(request.body.getAsJsonObject("timing").deepCopy());
            } else {
                return error(400, "days or timing is required");
            }
            for (JsonElement timing : added) {
                timing.getAsJsonObject().add("subjectId", request.body.get("subjectId"));
                timing.getAsJsonObject().add("facultyId", request.body.get("facultyId"));
                timings.add(timing);
            }
            return ok(wrap(timings));
        });
    }

    /** Whether a weekly timing overlaps one of the same day; times are "HH:mm:ss", so text order is time order. */
    private static boolean clashes(JsonArray timings, JsonObject timing) {
        for (JsonElement element : timings) {
            JsonObject other = element.getAsJsonObject();
            if (!other.has("dayNumber") || other.get("dayNumber").getAsInt() != timing.get("dayNumber").getAsInt()) continue;
            if (timing.get("dayStartTime").getAsString().compareTo(other.get("dayEndTime").getAsString()) < 0
                    && other.get("dayStartTime").getAsString().compareTo(timing.get("dayEndTime").getAsString()) < 0) return true;
        }
        return false;
    }

    private static JsonObject wrap(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return reply;
    }
}
