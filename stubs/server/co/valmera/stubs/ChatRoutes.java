package co.valmera.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import static co.valmera.stubs.BackendServer.error;
import static co.valmera.stubs.BackendServer.ok;

/**
 * Chat: conversations (one-to-one and groups), their messages paged newest first, participants,
 * per-user flags (muted, cleared, left), reports, attachments, the recipient filters, and the student's
 * chat with the tutor. A posted message is told on the chat socket to the other participants.
 */
final class ChatRoutes implements BackendServer.Routes {
    static final int PAGE = 10;
    private State state;
    private ChatSocket socket;

    private String baseUrl;

    @Override
    public void register(BackendServer server) {
        baseUrl = server.url();
        state = server.state;
        socket = server.socket;
        state.seed("seed-chat.json");
        // the student's one-to-one chat with the tutor, found or started: the conversation and the tutor
        server.user("POST", "chats/tutor", request -> {
            JsonObject tutor = null;
            for (JsonElement user : state.list("users")) {
                if (tutor == null && user.getAsJsonObject().get("type").getAsInt() == 3) tutor = user.getAsJsonObject();
            }
            if (tutor == null) return error(404, "No tutor to chat with");
            JsonObject chat = new JsonObject();
            chat.addProperty("conversationId", startOneToOne(me(request), tutor.get("id").getAsInt()).get("id").getAsString());
            chat.add("userId", tutor.get("id"));
            chat.add("name", tutor.get("name"));
            JsonObject reply = new JsonObject();
            reply.add("data", chat);
            return ok(reply);
        });
        server.user("GET", "chat/conversations/check", request -> {
            Integer other = request.queryInt("participantId");
            if (other == null || state.user(other) == null) return error(404, "No such user");
            return detail(oneToOne(me(request), other));
        });
        server.user("POST", "chat/conversations", request -> {
            int me = me(request);
            int other = request.body.getAsJsonArray("participantList").get(0).getAsInt();
            if (state.user(other) == null) return error(404, "No such user");
            boolean existing = oneToOne(me, other) != null;
            JsonObject conversation = startOneToOne(me, other);
            if (request.body.has("messageDetails")) {
                JsonObject details = request.body.getAsJsonObject("messageDetails");
                JsonObject message = new JsonObject();
                message.addProperty("messageText", details.get("message").getAsString());
                message.addProperty("messageType", details.get("type").getAsInt());
                if (details.has("attachmentUrl")) message.add("messageAttachmentUrl", details.get("attachmentUrl"));
                addMessage(conversation, me, message);
            }
            JsonObject reply = detail(conversation).body.getAsJsonObject();
            reply.getAsJsonObject("conversationDetail").addProperty("isExisting", existing ? 1 : 0);
            return ok(reply);
        });
        server.user("GET", "chat/conversations/(\\d+)/messages", request -> {
            JsonObject conversation = conversation(request);
            if (conversation == null) return error(404, "No such conversation");
            Integer offset = request.queryInt("offset");
            return page(request, conversation, offset == null ? Integer.MAX_VALUE : offset - 1, 0, PAGE);
        });
        server.user("GET", "chat/conversations/(\\d+)/thread", request -> {
            JsonObject conversation = conversation(request);
            if (conversation == null) return error(404, "No such conversation");
            Integer start = request.queryInt("startMessageId");
            Integer end = request.queryInt("endMessageId");
            if (start == null || end == null) return error(400, "startMessageId and endMessageId are required");
            return page(request, conversation, end, start, Integer.MAX_VALUE);
        });
        server.user("GET", "chat/conversations/(\\d+)", request -> {
            JsonObject conversation = conversation(request);
            if (conversation == null) return error(404, "No such conversation");
            JsonArray list = new JsonArray();
            list.add(view(conversation, me(request)));
            JsonObject response = new JsonObject();
            response.add("conversationList", list);
            JsonObject reply = new JsonObject();
            reply.add("conversationResponse", response);
            return ok(reply);
        });
        server.user("GET", "chat/conversations/(\\d+)/participants", request -> {
            JsonObject conversation = conversation(request);
            if (conversation == null) return error(404, "No such conversation");
            int offset = request.queryInt("offset") == null ? 0 : request.queryInt("offset");
            int limit = request.queryInt("limit") == null ? PAGE : request.queryInt("limit");
            JsonArray people = new JsonArray();
            JsonArray ids = conversation.getAsJsonArray("participants");
            for (int i = offset; i < ids.size() && people.size() < limit; i++) {
                JsonObject user = state.user(ids.get(i).getAsInt());
                JsonObject person = new JsonObject();
                person.add("userId", user.get("id"));
                person.add("name", user.get("name"));
                people.add(person);
            }
            JsonObject response = new JsonObject();
            response.add("participantList", people);
            JsonObject reply = new JsonObject();
            reply.add("participantsResponse", response);
            return ok(reply);
        });
        server.user("POST", "chat/messages", request -> {
            JsonObject conversation = member(request.body.get("conversationId").getAsString(), me(request));
            if (conversation == null) return error(404, "No such conversation");
            if (contains(conversation.getAsJsonArray("left"), me(request))) return error(403, "You left this conversation");
            JsonObject message = new JsonObject();
            for (String key : new String[]{"messageText", "messageType", "messageAttachmentUrl", "messageAttachmentType", "messageIdentifierKey"}) {
                if (request.body.has(key)) message.add(key, request.body.get(key));
            }
            if (request.body.has("parentMessageDetails")) {
                message.add("parentMessageId", request.body.getAsJsonObject("parentMessageDetails").get("messageId"));
            }
            return ok(view(addMessage(conversation, me(request), message)));
        });
        server.user("POST", "chat/messages/delete", request -> {
            int me = me(request);
            JsonObject conversation = member(request.body.get("_conversationId").getAsString(), me);
            if (conversation == null) return error(404, "No such conversation");
            List<JsonObject> doomed = new ArrayList<>();
            for (JsonElement id : request.body.getAsJsonArray("_messageIdList")) {
                JsonObject message = state.find("chatMessages", id.getAsInt());
                if (message == null || message.get("conversationId").getAsInt() != conversation.get("id").getAsInt()) {
                    return error(404, "No such message");
                }
                if (message.get("userId").getAsInt() != me) return error(403, "Only your own messages can be deleted");
                doomed.add(message);
            }
            doomed.forEach(message -> message.addProperty("deleted", true));
            return done("Messages deleted");
        });
        server.user("POST", "chat/conversations/update", request -> {
            int me = me(request);
            JsonObject conversation = member(request.body.get("_conversationId").getAsString(), me);
            if (conversation == null) return error(404, "No such conversation");
            JsonObject body = request.body;
            if (body.has("isMute")) mute(conversation, me, body.get("isMute").getAsInt());
            for (String clear : new String[]{"clearConversation", "deleteConversation"}) {
                if (body.has(clear) && body.get(clear).getAsInt() == 1) {
                    conversation.getAsJsonObject("clearedAt").addProperty(String.valueOf(me), lastMessageId());
                }
            }
            if (body.has("replyStatus")) conversation.add("replyStatus", body.get("replyStatus"));
            if (body.has("messageId")) conversation.add("pinnedMessageId", body.get("messageId"));
            return done("Conversation updated");
        });
        server.user("POST", "chat/conversations/permission", request -> {
            JsonObject conversation = member(request.body.get("_conversationId").getAsString(), me(request));
            if (conversation == null) return error(404, "No such conversation");
            mute(conversation, me(request), request.body.get("isMute").getAsInt());
            return done("Conversation updated");
        });
        server.user("POST", "chat/conversations/leave", request -> {
            int me = me(request);
            JsonObject conversation = member(request.body.get("_conversationId").getAsString(), me);
            if (conversation == null) return error(404, "No such conversation");
            if (conversation.get("conversationType").getAsInt() != 2) return error(400, "Only a group can be left");
            if (!contains(conversation.getAsJsonArray("left"), me)) conversation.getAsJsonArray("left").add(me);
            return done("You left the group");
        });
        server.user("GET", "chat/report-reasons", request -> {
            JsonObject reply = new JsonObject();
            reply.add("data", state.list("chatReportReasons"));
            return ok(reply);
        });
        server.user("POST", "chat/conversations/report", request -> {
            JsonObject conversation = member(request.body.get("conversationId").getAsString(), me(request));
            if (conversation == null) return error(404, "No such conversation");
            if (state.find("chatReportReasons", request.body.get("reasonId").getAsInt()) == null) return error(400, "No such reason");
            JsonObject report = request.body.deepCopy();
            report.addProperty("userId", me(request));
            state.add("chatReports", report);
            return done("Reported");
        });
        server.user("GET", "chat/recipient-filters", request -> ok(state.data.get("recipientFilters")));
        server.open("GET", "chat/files/(.+)", request -> {
            JsonElement file = state.data.getAsJsonObject("chatFiles").get(request.path.group(1));
            return file == null ? error(404, "No such file") : ok(file);
        });
    }

    private static int me(BackendServer.Request request) {
        return request.user.get("id").getAsInt();
    }

    private static boolean contains(JsonArray array, int value) {
        return array.contains(new JsonPrimitive(value));
    }

    /** The conversation with this id that the user is in, or null. */
    private JsonObject member(String id, int userId) {
        JsonObject conversation = state.find("conversations", Integer.parseInt(id));
        return conversation != null && contains(conversation.getAsJsonArray("participants"), userId) ? conversation : null;
    }

    private JsonObject conversation(BackendServer.Request request) {
        return member(request.path.group(1), me(request));
    }

    private JsonObject oneToOne(int me, int other) {
        for (JsonElement element : state.list("conversations")) {
            JsonObject conversation = element.getAsJsonObject();
            JsonArray participants = conversation.getAsJsonArray("participants");
            if (conversation.get("conversationType").getAsInt() == 1 && participants.size() == 2
                    && contains(participants, me) && contains(participants, other)) return conversation;
        }
        return null;
    }

    /** The users' one-to-one conversation, started if they have none. */
    private JsonObject startOneToOne(int me, int other) {
        JsonObject conversation = oneToOne(me, other);
        if (conversation != null) return conversation;
        conversation = new JsonObject();
        conversation.addProperty("conversationType", 1);
        JsonArray participants = new JsonArray();
        participants.add(me);
        participants.add(other);
        conversation.add("participants", participants);
        for (String key : new String[]{"muted", "left"}) conversation.add(key, new JsonArray());
        conversation.add("clearedAt", new JsonObject());
        conversation.addProperty("replyStatus", 1);
        return state.add("conversations", conversation);
    }

    private BackendServer.Reply detail(JsonObject conversation) {
        JsonObject detail = new JsonObject();
        detail.addProperty("isExisting", conversation == null ? 0 : 1);
        if (conversation != null) detail.addProperty("conversationId", conversation.get("id").getAsString());
        JsonObject reply = new JsonObject();
        reply.add("conversationDetail", detail);
        return ok(reply);
    }

    private void mute(JsonObject conversation, int userId, int isMute) {
        JsonArray muted = conversation.getAsJsonArray("muted");
        muted.remove(new JsonPrimitive(userId));
        if (isMute == 1) muted.add(userId);
    }

    private int lastMessageId() {
        int last = 0;
        for (JsonElement message : state.list("chatMessages")) last = Math.max(last, message.getAsJsonObject().get("id").getAsInt());
        return last;
    }

    private JsonObject addMessage(JsonObject conversation, int userId, JsonObject message) {
        message.addProperty("conversationId", conversation.get("id").getAsInt());
        message.addProperty("userId", userId);
        message.addProperty("messageTime", java.time.Instant.now().toString().replaceFirst("(\\.\\d{3})\\d*Z$", "$1Z"));
        socket.sendChatMessage(conversation.getAsJsonArray("participants"), userId);
        return state.add("chatMessages", message);
    }

    /** Messages with from <= id <= to, shown to this user, newest first, at most limit. */
    private BackendServer.Reply page(BackendServer.Request request, JsonObject conversation, int to, int from, int limit) {
        JsonElement cleared = conversation.getAsJsonObject("clearedAt").get(String.valueOf(me(request)));
        int after = Math.max(from - 1, cleared == null ? 0 : cleared.getAsInt());
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : state.list("chatMessages")) {
            JsonObject message = element.getAsJsonObject();
            int id = message.get("id").getAsInt();
            if (message.get("conversationId").getAsInt() == conversation.get("id").getAsInt() && !message.has("deleted")
                    && id > after && id <= to) found.add(message);
        }
        found.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
        JsonArray messages = new JsonArray();
        for (JsonObject message : found.subList(0, Math.min(limit, found.size()))) messages.add(view(message));
        JsonObject data = new JsonObject();
        data.add("messages", messages);
        data.add("conversation", view(conversation, me(request)));
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return ok(reply);
    }

    /** A message as the app reads it. */
    private JsonObject view(JsonObject message) {
        JsonObject view = new JsonObject();
        view.addProperty("messageId", message.get("id").getAsString());
        view.addProperty("conversationId", message.get("conversationId").getAsString());
        view.add("userId", message.get("userId"));
        view.add("userName", state.user(message.get("userId").getAsInt()).get("name"));
        view.addProperty("messageStatus", 1);
        view.addProperty("messageType", message.has("messageType") ? message.get("messageType").getAsInt() : 1);
        for (String key : new String[]{"messageText", "messageTime", "messageAttachmentUrl", "messageAttachmentType", "messageIdentifierKey"}) {
            if (message.has(key)) view.add(key, message.get(key));
        }
        if (message.has("file")) {
            view.addProperty("messageAttachmentUrl", baseUrl + "chat/files/" + message.get("file").getAsString());
        }
        if (message.has("parentMessageId")) {
            JsonObject parent = state.find("chatMessages", message.get("parentMessageId").getAsInt());
            JsonObject details = new JsonObject();
            details.addProperty("messageId", parent.get("id").getAsString());
            details.add("userName", state.user(parent.get("userId").getAsInt()).get("name"));
            details.add("messageText", parent.get("messageText"));
            view.add("parentMessageDetails", details);
        }
        return view;
    }

    /** A conversation as this user sees it. */
    private JsonObject view(JsonObject conversation, int userId) {
        JsonObject view = new JsonObject();
        view.addProperty("conversationId", conversation.get("id").getAsString());
        view.add("conversationType", conversation.get("conversationType"));
        if (conversation.has("conversationName")) view.add("conversationName", conversation.get("conversationName"));
        view.addProperty("isMute", contains(conversation.getAsJsonArray("muted"), userId) ? 1 : 0);
        view.addProperty("hasLeft", contains(conversation.getAsJsonArray("left"), userId) ? 1 : 0);
        view.add("replyStatus", conversation.get("replyStatus"));
        if (conversation.has("pinnedMessageId")) {
            JsonObject pinned = state.find("chatMessages", conversation.get("pinnedMessageId").getAsInt());
            if (pinned != null && !pinned.has("deleted")) view.add("pinnedMessageDetails", view(pinned));
        }
        return view;
    }

    private static BackendServer.Reply done(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("message", message);
        return ok(reply);
    }
}
