// Stand-in backend (the app's own server can't be had): calls and online meetings. A call is a room
// kept in memory: api/CallRequest opens one to the receiver (a sample user, whose app is played by
// the test through answer/reject/ring; the devices found are the receiver's /AppuserHub
// connections), api/CallDelivery, api/CallResponse and the app hub's
// AnswerCall/EndCall move it on and tell the other side over /AppuserHub (IncomingCallRequest,
// ResponseStatus {callrout_Status, callrout_RoomName}); api/CallVote keeps the rating of a room.
// The meeting page itself (the MiroTalk host at ApiService.meetUrl) is a device-side renderer and
// is not served. Meetings: api/meeting/my (the user's own), /invitations (seeded from
// stubs/backend/data/chat/meetings.json), /sessions/{id}, /launch/{id}, /save, /delete.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class CallRoutes implements StandInBackend.Module {
    public static final class Room {
        public final String name, callerMobile;
        public final int callerId, receiverId;
        public final boolean voice;
        /** CallStatus value: 0 pending, 1 answer, 2 reject, 5 busy, 6 end, 7 ringing. */
        public volatile int status;
        public volatile String vote, voteComment;

        Room(String name, String callerMobile, int callerId, int receiverId, boolean voice) {
            this.name = name; this.callerMobile = callerMobile; this.callerId = callerId; this.receiverId = receiverId; this.voice = voice;
        }
    }

    public final Map<String, Room> rooms = new ConcurrentHashMap<>();
    /** Meetings by id; "owner" is the creator's mobile ("" for the seeded invitations). */
    public final Map<Integer, JsonObject> meetings = new ConcurrentHashMap<>();
    public final List<String> launched = new CopyOnWriteArrayList<>();
    private final AtomicInteger next = new AtomicInteger(1);
    private StandInBackend backend;

    @Override
    public void install(StandInBackend b) {
        backend = b;
        for (JsonElement e : b.dataJson("chat/meetings.json").getAsJsonArray()) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            int id = next.getAndIncrement();
            m.addProperty("Id", id);
            m.addProperty("MeetingId", "room-" + id);
            meetings.put(id, m);
        }

        b.post("api/CallRequest", call -> {
            LoginRoutes.Account me = backend.module(LoginRoutes.class).signedIn(call);
            int receiver = call.intValue("receiverId", 0);
            if (me == null || receiver <= 0) return Reply.json(403, LoginRoutes.result("0", "not signed in"));
            JsonObject data = new JsonObject();
            boolean busy = false;
            for (Room r : rooms.values()) busy |= r.receiverId == receiver && (r.status == 1 || r.status == 7);
            if (busy) {
                data.addProperty("status", 5);
            } else {
                Room r = new Room("room" + next.getAndIncrement(), me.mobile, me.appUserId, receiver, "true".equals(call.value("isVoiceCall")));
                rooms.put(r.name, r);
                data.addProperty("status", 0);
                data.addProperty("roomName", r.name);
                data.addProperty("roomId", String.valueOf(rooms.size()));
                int devices = 0;
                for (Hub.Connection c : backend.hub("AppuserHub").connections) {
                    LoginRoutes.Account a = backend.module(LoginRoutes.class).account(c.mobile);
                    if (a != null && a.appUserId == receiver) devices++;
                }
                data.addProperty("deviceNumbers", devices);
            }
            JsonObject o = LoginRoutes.result("1", "");
            o.add("data", data);
            return Reply.json(o);
        });
        b.post("api/CallDelivery", call -> moved(call.value("roomName"), 7));
        b.post("api/CallResponse", call -> {
            boolean reject = "true".equals(call.value("isReject")), end = "true".equals(call.value("isEndCall"));
            return moved(call.value("roomName"), reject ? (end ? 6 : 2) : 1);
        });
        b.hub("AppuserHub").on("AnswerCall", (from, args) -> moved(args.get(0).getAsString(), 1));
        // hanging up before the answer turns the call down
        b.hub("AppuserHub").on("EndCall", (from, args) -> {
            Room r = rooms.get(args.get(0).getAsString());
            if (r != null) moved(r.name, r.status == 1 || r.status == 6 ? 6 : 2);
        });
        b.post("api/CallVote", call -> {
            Room r = rooms.get(unquote(call.value("roomName")));
            if (r == null) return Reply.json(LoginRoutes.result("0", "no such room"));
            r.vote = unquote(call.value("voteType"));
            r.voteComment = unquote(call.value("comment"));
            return Reply.json(LoginRoutes.result("1", "thanks"));
        });

        b.post("api/meeting/my", call -> list(call, true));
        b.post("api/meeting/invitations", call -> list(call, false));
        b.get("api/meeting/sessions/{id}", call -> {
            JsonObject m = meetings.get(call.intValue("id", 0));
            return m == null ? Reply.status(404) : Reply.json(m);
        });
        b.get("api/meeting/launch/{id}", call -> {
            JsonObject m = meetings.get(call.intValue("id", 0));
            if (m == null || backend.module(LoginRoutes.class).signedIn(call) == null) return Reply.status(404);
            String slug = m.get("MeetingId").getAsString();
            launched.add(slug);
            JsonObject o = new JsonObject();
            o.addProperty("launchUrl", backend.baseUrl() + "meet/" + slug);
            o.addProperty("roomSlug", slug);
            return Reply.json(o);
        });
        b.post("api/meeting/save", call -> {
            LoginRoutes.Account me = backend.module(LoginRoutes.class).signedIn(call);
            JsonObject q = call.jsonObject();
            if (me == null || !q.has("title")) return Reply.status(400);
            int id = q.has("id") && !q.get("id").isJsonNull() ? q.get("id").getAsInt() : next.getAndIncrement();
            JsonObject m = new JsonObject();
            m.addProperty("Id", id);
            m.addProperty("Title", q.get("title").getAsString());
            m.addProperty("MeetingId", "room-" + id);
            m.addProperty("StartTime", q.get("startTime").getAsString());
            m.addProperty("EndTime", q.get("endTime").getAsString());
            m.addProperty("IsPublic", q.get("isPublic").getAsBoolean());
            m.addProperty("CreatorName", me.fname + " " + me.lname);
            m.addProperty("owner", me.mobile);
            meetings.put(id, m);
            return Reply.json(LoginRoutes.result("1", ""));
        });
        b.post("api/meeting/delete", call -> {
            LoginRoutes.Account me = backend.module(LoginRoutes.class).signedIn(call);
            JsonObject m = meetings.get(call.intValue("id", 0));
            if (me == null || m == null || !me.mobile.equals(m.get("owner").getAsString())) return Reply.status(403);
            meetings.remove(m.get("Id").getAsInt());
            return Reply.json(LoginRoutes.result("1", ""));
        });
    }

    private Reply list(Call call, boolean own) {
        LoginRoutes.Account me = backend.module(LoginRoutes.class).signedIn(call);
        if (me == null) return Reply.status(401);
        JsonArray list = new JsonArray();
        for (JsonObject m : meetings.values()) if (me.mobile.equals(m.get("owner").getAsString()) == own) list.add(m);
        JsonObject o = new JsonObject();
        o.add(own ? "meetings" : "invitations", list);
        o.addProperty("totalCount", list.size());
        return Reply.json(o);
    }

    /** Moves the room to the status and tells the caller's app (the other side is the test). */
    private Reply moved(String roomName, int status) {
        Room r = rooms.get(unquote(roomName));
        if (r == null) return Reply.json(LoginRoutes.result("0", "no such room"));
        r.status = status;
        JsonObject s = new JsonObject();
        s.addProperty("callrout_Status", status);
        s.addProperty("callrout_RoomName", r.name);
        s.addProperty("callrout_SenderId", r.callerId);
        s.addProperty("callrout_ReciverId", r.receiverId);
        if (r.callerMobile != null) backend.hub("AppuserHub").sendToUser(r.callerMobile, "ResponseStatus", s);
        return Reply.json(LoginRoutes.result("1", ""));
    }

    /** The receiver's side of a call the app placed: its app rings (7), answers (1), rejects (2) or hangs up (6). */
    public void receiverSays(String roomName, int status) {
        moved(roomName, status);
    }

    /** A sample user calls the app's user: the server pushes IncomingCallRequest to their app. */
    public Room ring(int callerId, String callerName, String toMobile, boolean voice) {
        LoginRoutes.Account to = backend.module(LoginRoutes.class).account(toMobile);
        Room r = new Room("room" + next.getAndIncrement(), null, callerId, to.appUserId, voice);
        rooms.put(r.name, r);
        JsonObject o = new JsonObject();
        o.addProperty("senderId", callerId);
        o.addProperty("receiverId", to.appUserId);
        o.addProperty("fullName", callerName);
        o.addProperty("profilePic", "");
        o.addProperty("roomName", r.name);
        o.addProperty("roomId", String.valueOf(rooms.size()));
        o.addProperty("isVoiceCall", voice);
        backend.hub("AppuserHub").sendToUser(toMobile, "IncomingCallRequest", o);
        return r;
    }

    private static String unquote(String s) {
        return s != null && s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }
}
