// Stand-in backend (the app's own server can't be had): the usage logs the app sends. POST api/setLog
// (type, position, tileId: the app was opened, a code was asked for ...) and POST api/ContentStudied
// (id: a tile the user opened) are kept per user, in order, for tests to read.
package standin;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LogRoutes implements StandInBackend.Module {
    private final Map<String, List<String>> logs = new ConcurrentHashMap<>();

    @Override
    public void install(StandInBackend b) {
        b.post("api/setLog", call -> add(call, call.value("type") + " " + call.value("position") + " " + call.value("tileId")));
        b.post("api/ContentStudied", call -> add(call, "studied " + call.value("id")));
    }

    /** The user's log lines ("Action RequestCode 0", "studied 11" ...), oldest first. */
    public List<String> logsOf(String mobile) {
        return logs.getOrDefault(mobile == null ? "" : mobile, List.of());
    }

    private Reply add(Call call, String line) {
        logs.computeIfAbsent(call.mobile == null ? "" : call.mobile, k -> new CopyOnWriteArrayList<>()).add(line);
        return Reply.json(LoginRoutes.result("1", ""));
    }
}
