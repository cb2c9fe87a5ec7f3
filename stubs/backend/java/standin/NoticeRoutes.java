// Stand-in backend (the app's own server can't be had): the user's message inbox (the notification
// list) and invitations. Messages are seeded per user from stubs/backend/data/chat/notices.json
// (newest first, ids from 1) and kept in memory with their read state:
// api/ClientApi/GetUserMessages {pageNumber from 1, pageSize}, api/AppMessage/MarkMessageAsRead
// {MessageId}, /MarkAllAsRead, /GetUnreadCount. api/Invite {destinationMobile} records an SMS
// invitation (a mobile that is already a user, or not 11 digits, is refused).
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
