// Stand-in backend (the app's own server can't be had): what the main screen calls besides the sync
// and the inbox. POST api/SetRate (tileId, comment, rate: the rating dialog; tileId 0 rates the app
// itself) keeps each user's ratings, in order, for tests to read.
package standin;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ShellRoutes implements StandInBackend.Module {
    private final Map<String, List<String>> ratings = new ConcurrentHashMap<>();

    @Override
    public void install(StandInBackend b) {
        b.post("api/SetRate", call -> {
            LoginRoutes.Account a = b.module(LoginRoutes.class).signedIn(call);
            if (a == null) return Reply.json(LoginRoutes.result("-401", "SESSION_REVOKED"));
            ratings.computeIfAbsent(a.mobile, k -> new CopyOnWriteArrayList<>())
                    .add(call.intValue("tileId", 0) + " " + call.intValue("rate", 0) + " " + call.value("comment"));
            return Reply.json(LoginRoutes.result("1", ""));
        });
    }

    /** The user's ratings, oldest first, as "tileId rate comment". */
    public List<String> ratingsOf(String mobile) {
        return ratings.getOrDefault(mobile, List.of());
    }
}
