// Stand-in backend (the app's own server can't be had): comments on tiles and on external files, and
// the tile ratings sent over the app hub. POST api/GetComments {id} / api/ExternalFileComment {fileId}
// list the comments kept in memory for that tile / file (own = written by the caller);
// api/AddComment {id, comment} / api/AddExFileComment {fileId, text} add one (empty text refused).
// Hub AppuserHub SetRate(Rate {rateId, rateValue, comment}) keeps the user's rating and answers the
// caller with SetRate {rateId, rateValue, comment, result: 1}.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class CommentRoutes implements StandInBackend.Module {
    /** "tile:<id>" or "file:<id>" to its comments ({id, name, comment, date, mobile}). */
    public final Map<String, List<JsonObject>> comments = new ConcurrentHashMap<>();
    /** Mobile to the user's ratings, by rate id. */
    public final Map<String, Map<String, JsonObject>> ratings = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);

    @Override
    public void install(StandInBackend b) {
        b.post("api/GetComments", call -> list(b, call, "tile:" + call.value("id")));
        b.post("api/ExternalFileComment", call -> list(b, call, "file:" + call.value("fileId")));
        b.post("api/AddComment", call -> add(b, call, "tile:" + call.value("id"), call.value("comment")));
        b.post("api/AddExFileComment", call -> add(b, call, "file:" + call.value("fileId"), call.value("text")));
        b.hub("AppuserHub").on("SetRate", (from, args) -> {
            if (from.mobile == null || args.size() == 0 || !args.get(0).isJsonObject()) return;
            JsonObject rate = args.get(0).getAsJsonObject().deepCopy();
            ratings.computeIfAbsent(from.mobile, m -> new ConcurrentHashMap<>()).put(rate.get("rateId").getAsString(), rate);
            JsonObject answer = rate.deepCopy();
            answer.addProperty("result", 1);
            b.hub("AppuserHub").send(from, "SetRate", answer);
        });
    }

    private Reply list(StandInBackend b, Call call, String key) {
        LoginRoutes.Account me = b.module(LoginRoutes.class).signedIn(call);
        if (me == null) return Reply.status(401);
        JsonArray out = new JsonArray();
        for (JsonObject c : comments.getOrDefault(key, List.of())) {
            JsonObject o = c.deepCopy();
            o.addProperty("own", me.mobile.equals(o.remove("mobile").getAsString()));
            out.add(o);
        }
        JsonObject r = new JsonObject();
        r.addProperty("result", "1");
        r.add("data", out);
        return Reply.json(r);
    }

    private Reply add(StandInBackend b, Call call, String key, String text) {
        LoginRoutes.Account me = b.module(LoginRoutes.class).signedIn(call);
        if (me == null) return Reply.status(401);
        JsonObject r = new JsonObject();
        if (text == null || text.trim().isEmpty()) {
            r.addProperty("result", "-1");
            r.addProperty("msg", "empty comment");
            return Reply.json(r);
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", nextId.getAndIncrement());
        c.addProperty("name", (me.fname + " " + me.lname).trim());
        c.addProperty("comment", text);
        c.addProperty("date", java.time.LocalDate.now(java.time.ZoneId.of("Asia/Tehran")).toString());
        c.addProperty("mobile", me.mobile);
        comments.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(c);
        r.addProperty("result", "1");
        return Reply.json(r);
    }
}
