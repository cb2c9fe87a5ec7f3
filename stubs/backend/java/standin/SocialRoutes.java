// Stand-in backend (the app's own server can't be had): the social feed. Posts are the sample posts
// of stubs/backend/data/chat/posts.json (ids from 1, newest first), with their likes kept per user
// in memory: api/SocialPostApi/GetPosts {pagenum from 1, pagesize}, /ToggleLikePost {postId}
// (answers the new count and whether the user now likes it), /GetStories (no stories yet).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SocialRoutes implements StandInBackend.Module {
    public final List<JsonObject> posts = new CopyOnWriteArrayList<>();
    /** Post id to the mobiles of the users who like it. */
    public final Map<Integer, Set<String>> likedBy = new ConcurrentHashMap<>();

    @Override
    public void install(StandInBackend b) {
        int id = 1;
        for (JsonElement e : b.dataJson("chat/posts.json").getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("id", id);
            likedBy.put(id++, ConcurrentHashMap.newKeySet());
            posts.add(p);
        }
        b.post("api/SocialPostApi/GetPosts", call -> {
            LoginRoutes.Account me = b.module(LoginRoutes.class).signedIn(call);
            if (me == null) return Reply.status(401);
            int page = Math.max(1, call.intValue("pagenum", 1)), size = Math.max(1, call.intValue("pagesize", 10));
            JsonArray out = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(posts.size(), page * size); i++) out.add(view(posts.get(i), me.mobile));
            return Reply.json(out);
        });
        b.get("api/SocialPostApi/GetStories", call -> Reply.json(new JsonArray()));
        b.post("api/SocialPostApi/ToggleLikePost", call -> {
            LoginRoutes.Account me = b.module(LoginRoutes.class).signedIn(call);
            Set<String> likes = likedBy.get(call.intValue("postId", 0));
            if (me == null || likes == null) return Reply.status(404);
            if (!likes.remove(me.mobile)) likes.add(me.mobile);
            JsonObject o = new JsonObject();
            o.addProperty("isLiked", likes.contains(me.mobile));
            o.addProperty("newLikeCount", count(call.intValue("postId", 0)));
            return Reply.json(o);
        });
    }

    private int count(int postId) {
        for (JsonObject p : posts) if (p.get("id").getAsInt() == postId) return p.get("likes").getAsInt() + likedBy.get(postId).size();
        return 0;
    }

    private JsonObject view(JsonObject p, String mobile) {
        JsonObject o = p.deepCopy();
        int id = p.get("id").getAsInt();
        o.addProperty("likeCount", count(id));
        o.addProperty("isLiked", likedBy.get(id).contains(mobile));
        o.addProperty("commentCount", 0);
        o.add("media", new JsonArray());
        return o;
    }
}
