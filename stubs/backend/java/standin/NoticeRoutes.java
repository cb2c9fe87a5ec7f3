// Stand-in backend (the app's own server can't be had): the user's message inbox (the notification
// list) and invitations. Messages are seeded per user from stubs/backend/data/chat/notices.json
// (newest first, ids from 1) and kept in memory with their read state:
// api/ClientApi/GetUserMessages {pageNumber from 1, pageSize}, api/AppMessage/MarkMessageAsRead
// {MessageId}, /MarkAllAsRead, /GetUnreadCount. api/Invite {destinationMobile} records an SMS
// invitation (a mobile that is already a user, or not 11 digits, is refused). Surveys
// (stubs/backend/data/chat/surveys.json): api/Vote?voteid gives the question and the answers with
// their counts and percents; api/Vote/select {id: answer} counts one vote per user and survey.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NoticeRoutes implements StandInBackend.Module {
    private final Map<String, List<JsonObject>> inbox = new ConcurrentHashMap<>();
    public final List<String> invited = new CopyOnWriteArrayList<>();
    /** Survey id to the answer each user (mobile) chose. */
    public final Map<Integer, Map<String, Integer>> votes = new ConcurrentHashMap<>();
    private JsonArray surveys;
    private StandInBackend backend;
    private JsonArray sample;

    @Override
    public void install(StandInBackend b) {
        backend = b;
        sample = b.dataJson("chat/notices.json").getAsJsonArray();
        b.post("api/ClientApi/GetUserMessages", call -> withInbox(call, list -> {
            int page = Math.max(1, call.intValue("pageNumber", 1)), size = Math.max(1, call.intValue("pageSize", 20));
            JsonArray out = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) out.add(list.get(i));
            return Reply.json(out);
        }));
        b.post("api/AppMessage/MarkMessageAsRead", call -> withInbox(call, list -> {
            int id = call.intValue("MessageId", 0);
            for (JsonObject m : list) if (m.get("id").getAsInt() == id) m.addProperty("isRead", true);
            return Reply.json(LoginRoutes.result("1", ""));
        }));
        b.post("api/AppMessage/MarkAllAsRead", call -> withInbox(call, list -> {
            for (JsonObject m : list) m.addProperty("isRead", true);
            return Reply.json(LoginRoutes.result("1", ""));
        }));
        b.post("api/AppMessage/GetUnreadCount", call -> withInbox(call, list -> {
            JsonObject o = new JsonObject();
            o.addProperty("status", "ok");
            o.addProperty("unreadCount", unread(list));
            return Reply.json(o);
        }));
        surveys = b.dataJson("chat/surveys.json").getAsJsonArray();
        b.get("api/Vote", call -> {
            JsonObject survey = survey(call.intValue("voteid", 0), 0);
            return survey == null ? Reply.json(LoginRoutes.result("0", "no such survey")) : vote(survey);
        });
        b.post("api/Vote/select", call -> {
            LoginRoutes.Account me = backend.module(LoginRoutes.class).signedIn(call);
            int answer = call.intValue("id", 0);
            JsonObject survey = survey(0, answer);
            if (me == null || survey == null) return Reply.json(LoginRoutes.result("0", "no such answer"));
            Map<String, Integer> chosen = votes.computeIfAbsent(survey.get("id").getAsInt(), k -> new ConcurrentHashMap<>());
            if (chosen.containsKey(me.mobile)) return Reply.json(LoginRoutes.result("0", "already voted"));
            chosen.put(me.mobile, answer);
            return vote(survey);
        });
        b.post("api/Invite", call -> {
            LoginRoutes.Account me = backend.module(LoginRoutes.class).signedIn(call);
            String mobile = call.value("destinationMobile");
            if (mobile != null) mobile = mobile.replace("\"", "");
            if (me == null) return Reply.status(401);
            if (mobile == null || !mobile.matches("09\\d{9}")) return Reply.json(LoginRoutes.result("-1", "شماره موبایل نامعتبر است"));
            if (backend.module(LoginRoutes.class).account(mobile) != null) return Reply.json(LoginRoutes.result("0", "این کاربر عضو است"));
            invited.add(mobile);
            return Reply.json(LoginRoutes.result("1", "دعوت‌نامه ارسال شد"));
        });
    }

    /** The user's inbox (seeded on first use). */
    public List<JsonObject> inbox(String mobile) {
        return inbox.computeIfAbsent(mobile, m -> {
            List<JsonObject> list = new CopyOnWriteArrayList<>();
            int id = 1;
            for (JsonElement e : sample) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.addProperty("id", id++);
                list.add(o);
            }
            return list;
        });
    }

    /** The survey with this id, or the one holding this answer id. */
    private JsonObject survey(int id, int answer) {
        for (JsonElement e : surveys) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("id").getAsInt() == id) return s;
            for (JsonElement a : s.getAsJsonArray("ansList")) if (a.getAsJsonObject().get("id").getAsInt() == answer) return s;
        }
        return null;
    }

    /** The survey as the app reads it: sample counts plus the votes cast here, and percents. */
    private Reply vote(JsonObject survey) {
        JsonObject data = survey.deepCopy();
        Map<String, Integer> chosen = votes.getOrDefault(survey.get("id").getAsInt(), Map.of());
        int total = 0;
        for (JsonElement e : data.getAsJsonArray("ansList")) {
            JsonObject a = e.getAsJsonObject();
            int id = a.get("id").getAsInt();
            a.addProperty("count", a.get("count").getAsInt() + (int) chosen.values().stream().filter(v -> v == id).count());
            total += a.get("count").getAsInt();
        }
        for (JsonElement e : data.getAsJsonArray("ansList")) {
            JsonObject a = e.getAsJsonObject();
            a.addProperty("percent", total == 0 ? 0.0 : 100.0 * a.get("count").getAsInt() / total);
        }
        JsonObject o = LoginRoutes.result("1", "");
        o.add("data", data);
        return Reply.json(o);
    }

    public static int unread(List<JsonObject> list) {
        int n = 0;
        for (JsonObject m : list) if (m.get("itemType").getAsInt() == 0 && !m.get("isRead").getAsBoolean()) n++;
        return n;
    }

    private interface InboxHandler {
        Reply handle(List<JsonObject> list) throws Exception;
    }

    private Reply withInbox(Call call, InboxHandler h) throws Exception {
        LoginRoutes.Account me = backend.module(LoginRoutes.class).signedIn(call);
        return me == null ? Reply.status(401) : h.handle(inbox(me.mobile));
    }
}
