// Stand-in backend (the app's own server can't be had): the social feed. Posts are the sample posts
// of stubs/backend/data/chat/posts.json (ids from 1, newest first), with their likes kept per user
// in memory: api/SocialPostApi/GetPosts {pagenum from 1, pagesize}, /ToggleLikePost {postId}
// (answers the new count and whether the user now likes it), /GetStories (users with stories),
// /AddPost and /AddStory (multipart UserId + Caption / files | file; the bytes kept as app files),
// /GetProfileData, /GetUserStories, /GetUserGridPosts {UserId | id} computed from posts and stories.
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
    /** User id to the file names of the user's stories; file name to the uploaded bytes (posts and stories). */
    public final Map<Integer, List<String>> stories = new ConcurrentHashMap<>();
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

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
        b.get("api/SocialPostApi/GetStories", call -> {
            JsonArray out = new JsonArray();
            stories.forEach((user, list) -> {
                JsonObject o = new JsonObject();
                o.addProperty("userId", user);
                o.addProperty("storyCount", list.size());
                out.add(o);
            });
            return Reply.json(out);
        });
        b.post("api/SocialPostApi/AddStory", call -> {
            byte[] file = call.files.get("file");
            int user = call.intValue("UserId", 0);
            if (b.module(LoginRoutes.class).signedIn(call) == null || file == null || user <= 0) return Reply.status(400);
            String name = "story_" + user + "_" + files.size() + ".jpg";
            files.put(name, file);
            stories.computeIfAbsent(user, u -> new CopyOnWriteArrayList<>()).add(name);
            return Reply.json(ok());
        });
        b.post("api/SocialPostApi/AddPost", call -> {
            LoginRoutes.Account me = b.module(LoginRoutes.class).signedIn(call);
            byte[] file = call.files.get("files");
            if (me == null || file == null) return Reply.status(400);
            int postId = posts.size() + 1;
            String name = "post_" + postId + ".jpg";
            files.put(name, file);
            JsonObject p = new JsonObject();
            p.addProperty("id", postId);
            p.addProperty("userId", call.intValue("UserId", me.appUserId));
            p.addProperty("fullName", (me.fname + " " + me.lname).trim());
            p.addProperty("caption", call.value("Caption"));
            p.addProperty("likes", 0);
            p.addProperty("media", name);
            likedBy.put(postId, ConcurrentHashMap.newKeySet());
            posts.add(0, p);
            return Reply.json(ok());
        });
        b.post("api/SocialPostApi/GetProfileData", call -> {
            LoginRoutes.Account me = b.module(LoginRoutes.class).signedIn(call);
            int user = call.intValue("UserId", 0);
            if (me == null) return Reply.status(401);
            JsonObject o = new JsonObject();
            o.addProperty("userId", user);
            o.addProperty("username", user == me.appUserId ? (me.fname + " " + me.lname).trim() : nameOf(user));
            o.addProperty("isCurrentUser", user == me.appUserId);
            o.addProperty("postCount", byUser(user).size());
            o.addProperty("storyCount", stories.getOrDefault(user, List.of()).size());
            o.addProperty("score", me.score);
            return Reply.json(o);
        });
        b.post("api/SocialPostApi/GetUserStories", call -> {
            int user = call.intValue("UserId", 0);
            JsonObject o = new JsonObject(), g = new JsonObject();
            JsonArray list = new JsonArray(), groups = new JsonArray();
            stories.getOrDefault(user, List.of()).forEach(list::add);
            g.addProperty("groupId", "recent");
            g.addProperty("groupTitle", "Recent");
            g.add("stories", list);
            groups.add(g);
            o.add("highlights", groups);
            return Reply.json(o);
        });
        b.post("api/SocialPostApi/GetUserGridPosts", call -> {
            JsonArray out = new JsonArray();
            if (call.intValue("pagenum", 1) <= 1) for (JsonObject p : byUser(call.intValue("id", 0))) {
                JsonObject o = new JsonObject();
                o.addProperty("postId", p.get("id").getAsInt());
                o.add("thumbnailUrl", p.get("media"));
                out.add(o);
            }
            return Reply.json(out);
        });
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

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("result", "1");
        return o;
    }

    private List<JsonObject> byUser(int user) {
        List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonObject p : posts) if (p.get("userId").getAsInt() == user) out.add(p);
        return out;
    }

    private String nameOf(int user) {
        for (JsonObject p : byUser(user)) return p.get("fullName").getAsString();
        return "";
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
        JsonArray media = new JsonArray();
        if (p.has("media")) {
            JsonObject m = new JsonObject();
            m.addProperty("type", "image");
            m.add("url", p.get("media"));
            media.add(m);
        }
        o.add("media", media);
        return o;
    }
}
