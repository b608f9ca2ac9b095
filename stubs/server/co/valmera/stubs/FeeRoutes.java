package co.valmera.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static co.valmera.stubs.BackendServer.error;
import static co.valmera.stubs.BackendServer.ok;

/**
 * Fee transactions of a tutor's students: the upcoming summary, the pages of transactions (a
 * student's own ones to the student), reminders, and the tutor's batches for the filter.
 */
final class FeeRoutes implements BackendServer.Routes {
    @Override
    public void register(BackendServer server) {
        State state = server.state;
        state.seed("seed-fees.json");
        server.user("GET", "fees/upcoming/summary", request -> {
            double total = 0;
            List<JsonObject> matching = matching(state, request, "upcoming");
            for (JsonObject t : matching) total += t.get("amount").getAsDouble();
            JsonObject reply = new JsonObject();
            reply.addProperty("totalAmount", total);
            reply.addProperty("count", matching.size());
            return ok(reply);
        });
        server.user("GET", "fees/transactions", request -> {
            List<JsonObject> matching = matching(state, request, request.query.get("status"));
            int offset = request.queryInt("offset") == null ? 0 : request.queryInt("offset");
            int limit = request.queryInt("limit") == null ? 20 : request.queryInt("limit");
            JsonArray page = new JsonArray();
            for (int i = offset; i < Math.min(matching.size(), offset + limit); i++) page.add(matching.get(i));
            JsonObject reply = new JsonObject();
            reply.add("transactionList", page);
            return ok(reply);
        });
        server.user("POST", "fees/reminders", request -> {
            JsonObject transaction = state.find("feeTransactions", request.body.get("id").getAsInt());
            if (transaction == null || transaction.get("tutorId").getAsInt() != tutorId(request, request.body.get("tutorId")))
                return error(404, "No such fee record");
            if (transaction.get("installmentId").getAsInt() != request.body.get("installmentId").getAsInt())
                return error(400, "The instalment does not belong to this record");
            if (transaction.get("status").getAsString().equals("paid")) return error(400, "This fee is already paid");
            JsonObject reminder = new JsonObject();
            reminder.addProperty("transactionId", transaction.get("id").getAsInt());
            reminder.addProperty("installmentId", transaction.get("installmentId").getAsInt());
            state.add("feeReminders", reminder);
            JsonObject reply = new JsonObject();
            reply.addProperty("message", "Reminder sent");
            return ok(reply);
        });
        server.user("GET", "batches/total", request -> {
            int tutorId = tutorId(request, null);
            String search = request.query.get("search");
            JsonArray batches = new JsonArray();
            for (JsonElement e : state.list("tutorBatches")) {
                JsonObject batch = e.getAsJsonObject();
                if (batch.get("tutorId").getAsInt() == tutorId && (search == null
                        || batch.get("name").getAsString().toLowerCase().contains(search.toLowerCase()))) batches.add(batch);
            }
            JsonObject totalBatches = new JsonObject();
            totalBatches.add("batchesList", batches);
            JsonObject reply = new JsonObject();
            reply.add("totalBatches", totalBatches);
            return ok(reply);
        });
    }

    /** The tutor asked for (a caretaker's tutorId), else the caller. */
    private static int tutorId(BackendServer.Request request, JsonElement bodyTutorId) {
        if (bodyTutorId != null && !bodyTutorId.isJsonNull()) return bodyTutorId.getAsInt();
        Integer asked = request.queryInt("tutorId");
        return asked != null ? asked : request.user.get("id").getAsInt();
    }

    /** The tutor's (a student's: their own) transactions of a status, filtered by batches, student name and due dates, by due date. */
    private static List<JsonObject> matching(State state, BackendServer.Request request, String status) {
        int tutorId = tutorId(request, null);
        boolean student = request.user.get("type").getAsInt() == 1;
        String batchIds = request.query.get("batchIds");
        List<String> batches = batchIds == null || batchIds.isEmpty() ? null : Arrays.asList(batchIds.split(","));
        String search = request.query.get("search");
        String start = request.query.get("startDate"), end = request.query.get("endDate");
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : state.list("feeTransactions")) {
            JsonObject t = e.getAsJsonObject();
            String due = t.get("dueDate").getAsString();
            if (student ? !request.user.get("id").equals(t.get("studentId")) : t.get("tutorId").getAsInt() != tutorId) continue;
            if (status != null && !status.equals(t.get("status").getAsString())) continue;
            if (batches != null && !batches.contains(t.get("batchId").getAsString())) continue;
            if (search != null && !t.get("studentName").getAsString().toLowerCase().contains(search.toLowerCase())) continue;
            if ((start != null && due.compareTo(start) < 0) || (end != null && due.compareTo(end) > 0)) continue;
            result.add(t);
        }
        result.sort(Comparator.comparing((JsonObject t) -> t.get("dueDate").getAsString()).thenComparingInt(t -> t.get("id").getAsInt()));
        return result;
    }
}
