// Stand-in backend (the app's own server can't be had): what the main screen calls besides the sync.
// POST api/SetRate (tileId, comment, rate: the rating dialog; tileId 0 rates the app itself) keeps
// each user's ratings; POST api/AppMessage/GetUnreadCount counts the user's messages not read yet
// (a test sends them with message(); api/AppMessage/MarkMessageAsRead reads one).
package standin;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ShellRoutes implements StandInBackend.Module {
    private final Map<String, List<String>> ratings = new ConcurrentHashMap<>();
    private final Map<String, Set<Integer>> unread = new ConcurrentHashMap<>();
    private StandInBackend backend;

    @Override
    public void install(StandInBackend b) {
        backend = b;
        b.post("api/SetRate", call -> {
            LoginRoutes.Account a = backend.module(LoginRoutes.class).signedIn(call);
            if (a == null) return Reply.json(LoginRoutes.result("-401", "SESSION_REVOKED"));
            ratings.computeIfAbsent(a.mobile, k -> new CopyOnWriteArrayList<>())
                    .add(call.intValue("tileId", 0) + " " + call.intValue("rate", 0) + " " + call.value("comment"));
            return Reply.json(LoginRoutes.result("1", ""));
        });
        b.post("api/AppMessage/GetUnreadCount", call -> {
            LoginRoutes.Account a = backend.module(LoginRoutes.class).signedIn(call);
            if (a == null) return Reply.status(401);
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "1");
            reply.addProperty("unreadCount", unread(a.mobile).size());
            return Reply.json(reply);
        });
        b.post("api/AppMessage/MarkMessageAsRead", call -> {
            LoginRoutes.Account a = backend.module(LoginRoutes.class).signedIn(call);
            if (a == null) return Reply.status(401);
            unread(a.mobile).remove(call.intValue("MessageId", 0));
            return Reply.json(LoginRoutes.result("1", ""));
        });
    }

    /** Sends the user a message (by id) that stays unread until the app marks it read. */
    public void message(String mobile, int id) {
        unread(mobile).add(id);
    }

    /** The user's ratings, oldest first, as "tileId rate comment". */
    public List<String> ratingsOf(String mobile) {
        return ratings.getOrDefault(mobile, List.of());
    }

    private Set<Integer> unread(String mobile) {
        return unread.computeIfAbsent(mobile, k -> ConcurrentHashMap.newKeySet());
    }
}
