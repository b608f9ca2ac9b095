package co.valmera.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static co.valmera.stubs.BackendServer.error;
import static co.valmera.stubs.BackendServer.ok;

/**
 * Study material folders and their tags, and the folders and courses a live class is picked from.
 */
final class StudyMaterialRoutes implements BackendServer.Routes {
    static final int PAGE_SIZE = 10;

    @Override
    public void register(BackendServer server) {
        State state = server.state;
        state.seed("seed-study-material.json");
        server.user("GET", "study-material/tags", request -> ok(state.list("folderTags")));
        server.user("POST", "(study-material|batch-resources|tests)/folders", request -> {
            JsonObject folder = new JsonObject();
            folder.addProperty("kind", request.path.group(1));
            folder.add("parentFolderId", request.body.get("parentFolderId"));
            folder.add("batchResource", request.body.get("batchResource"));
            folder.add("tagIds", request.body.has("tagIds") ? request.body.get("tagIds") : new JsonArray());
            BackendServer.Reply refused = rename(state, folder, request.body);
            return refused != null ? refused : ok(state.add("folders", folder));
        });
        server.user("PUT", "(study-material|batch-resources|tests)/folders/(\\d+)", request -> {
            JsonObject folder = state.find("folders", request.pathInt(2));
            if (folder == null || !folder.get("kind").getAsString().equals(request.path.group(1))) {
                return error(404, "No such folder");
            }
            if (request.body.has("parentFolderId")) folder.add("parentFolderId", request.body.get("parentFolderId"));
            BackendServer.Reply refused = rename(state, folder, request.body);
            if (refused != null) return refused;
            if (request.body.has("tagIds")) folder.add("tagIds", request.body.get("tagIds"));
            return ok(folder);
        });
        server.user("GET", "live-classes/folders", request -> {
            List<Integer> courseIds = ids(request.query.get("courseIds"));
            Integer parent = request.queryInt("parentFolderId");
            JsonArray folders = new JsonArray();
            for (JsonElement item : state.list("liveFolders")) {
                JsonObject folder = item.getAsJsonObject();
                if (!courseIds.contains(folder.get("courseId").getAsInt()) || !same(folder.get("parentFolderId"), parent)) continue;
                JsonObject result = new JsonObject();
                result.add("folderId", folder.get("id"));
                result.add("folderName", folder.get("name"));
                folders.add(result);
            }
            return ok(folders);
        });
        server.user("GET", "live-classes/courses", request -> {
            // the given courses first, in their order and picked, then the others by id
            List<Integer> picked = ids(request.query.get("courseIds"));
            String search = request.query.getOrDefault("search", "").toLowerCase();
            List<JsonObject> ordered = new ArrayList<>();
            for (int id : picked) {
                JsonObject course = state.find("liveCourses", id);
                if (course != null) ordered.add(course);
            }
            for (JsonElement item : state.list("liveCourses")) {
                if (!picked.contains(item.getAsJsonObject().get("id").getAsInt())) ordered.add(item.getAsJsonObject());
            }
            ordered.removeIf(course -> !course.get("name").getAsString().toLowerCase().contains(search));
            int page = request.queryInt("page") == null ? 1 : request.queryInt("page");
            JsonArray courses = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, ordered.size()); i++) {
                JsonObject course = new JsonObject();
                course.add("courseId", ordered.get(i).get("id"));
                course.add("courseName", ordered.get(i).get("name"));
                course.addProperty("isSelected", picked.contains(ordered.get(i).get("id").getAsInt()));
                courses.add(course);
            }
            JsonObject reply = new JsonObject();
            reply.add("liveCourseListModel", courses);
            reply.addProperty("hasMore", page * PAGE_SIZE < ordered.size());
            return ok(reply);
        });
    }

    /** Names the folder; a missing name, or one another folder of its place and parent has, is refused. */
    private static BackendServer.Reply rename(State state, JsonObject folder, JsonObject body) {
        String name = body.has("name") && !body.get("name").isJsonNull() ? body.get("name").getAsString().trim() : "";
        if (name.isEmpty()) return error(400, "Folder name is required");
        for (JsonElement item : state.list("folders")) {
            JsonObject other = item.getAsJsonObject();
            if (other != folder && other.get("kind").equals(folder.get("kind"))
                    && same(other.get("parentFolderId"), folder.has("parentFolderId") && !folder.get("parentFolderId").isJsonNull()
                    ? folder.get("parentFolderId").getAsInt() : null)
                    && other.get("name").getAsString().equalsIgnoreCase(name)) {
                return error(409, "A folder named " + name + " already exists here");
            }
        }
        folder.addProperty("name", name);
        return null;
    }

    private static boolean same(JsonElement id, Integer other) {
        return id == null || id.isJsonNull() ? other == null : other != null && id.getAsInt() == other;
    }

    private static List<Integer> ids(String list) {
        List<Integer> ids = new ArrayList<>();
        if (list != null) {
            for (String id : list.split(",")) {
                if (!id.isEmpty()) ids.add(Integer.valueOf(id));
            }
        }
        return ids;
    }
}
