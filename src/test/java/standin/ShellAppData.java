package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Test access to the sample app the stand-in backend serves (its settings and side menu). */
public final class ShellAppData {
    private ShellAppData() {
    }

    /** The live "setting" object that GlobalSync and api/sync send; changes apply to the next sync. */
    public static JsonObject setting(StandInBackend backend) {
        return backend.module(SyncRoutes.class).app().getAsJsonObject("setting");
    }

    /** The live side menu ("menus") that the syncs send. */
    public static JsonArray menus(StandInBackend backend) {
        return backend.module(SyncRoutes.class).app().getAsJsonArray("menus");
    }
}
