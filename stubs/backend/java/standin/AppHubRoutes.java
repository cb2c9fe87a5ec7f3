// Stand-in backend (the app's own server can't be had): the app hub /AppuserHub as far as the app's
// connection needs it (controller/service/SignalRWebSocket). The app reports where the user is
// (setPosition {position, value}: the screen and the page id) on every connect and page change;
// the hub keeps the last position per user. The hub's pushes to the app ("sync" on new data,
// "forceLogout" on a revoked session) come from SyncRoutes.publish and LoginRoutes.revoke; the app's
// acknowledgements of them (the same target, a short text) need no answer.
package standin;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AppHubRoutes implements StandInBackend.Module {
    private final Map<String, JsonObject> positions = new ConcurrentHashMap<>();

    @Override
    public void install(StandInBackend b) {
        b.hub("AppuserHub").on("setPosition", (from, args) -> {
            if (from.mobile != null && args.size() > 0 && args.get(0).isJsonObject()) {
                positions.put(from.mobile, args.get(0).getAsJsonObject());
            }
        });
    }

    /** The last position ({position, value}) that the user's app reported, or null. */
    public JsonObject position(String mobile) {
        return mobile == null ? null : positions.get(mobile);
    }
}
