// Stand-in backend (the app's own server can't be had): the social feed. Posts are the sample posts
// of stubs/backend/data/chat/posts.json (ids from 1, newest first), with their likes kept per user
// in memory: api/SocialPostApi/GetPosts {pagenum from 1, pagesize}, /ToggleLikePost {postId}
// (answers the new count and whether the user now likes it), /GetStories (users with stories),
// /AddPost and /AddStory (multipart UserId + Caption / files | file; the bytes kept as app files),
// /GetProfileData, /GetUserStories, /GetUserGridPosts {UserId | id} computed from posts and stories;
// /GetExploreGridPosts, /GetUserExplore {pagenum, pagesize} and /GetPostsByUser {id, ...} page the
// posts (everyone's / a user's), /GetPostsByPivot, /GetUserPostsByPivot {UserId, PivotId, PageSize}
// list from a post on (pivot_page: the next page's first post, 0 at the end). Comments are kept per
// post (newest first): /GetPostComments {postId, page, pageSize}, /AddPostComment {postId, text},
// /DeleteComment {commentId}; /EditPost {postId, newCaption}, /DeletePost {postId} and /DeleteStory
// {storyUrl} only for the author (others get result "-1").
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class SocialRoutes implements StandInBackend.Module {
    public final List<JsonObject> posts = new CopyOnWriteArrayList<>();
    /** Post id to the mobiles of the users who like it. */
    public final Map<Integer, Set<String>> likedBy = new ConcurrentHashMap<>();
    /** User id to the file names of the user's stories; file name to the uploaded bytes (posts and stories). */
    public final Map<Integer, List<String>> stories = new ConcurrentHashMap<>();
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Post id to its comments ({id, postId, userId, fullName, picture, text, date}), newest first. */
    public final Map<Integer, List<JsonObject>> comments = new ConcurrentHashMap<>();
    private final AtomicInteger nextPost = new AtomicInteger(1), nextComment = new AtomicInteger(1);

    @Override
    public void install(StandInBackend b) {
        for (JsonElement e : b.dataJson("chat/posts.json").getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            int id = nextPost.getAndIncrement();
            p.addProperty("id", id);
            likedBy.put(id, ConcurrentHashMap.newKeySet());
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
            int postId = nextPost.getAndIncrement();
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
        b.post("api/SocialPostApi/GetExploreGridPosts", call -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : page(posts, call.intValue("pagenum", 1), call.intValue("pagesize", 30))) {
                JsonObject o = new JsonObject();
                o.addProperty("postId", p.get("id").getAsInt());
                o.add("thumbnailUrl", p.get("media"));
                out.add(o);
            }
            return Reply.json(out);
        });
        b.post("api/SocialPostApi/GetUserExplore", call -> views(b, call, posts));
        b.post("api/SocialPostApi/GetPostsByUser", call -> views(b, call, byUser(call.intValue("id", 0))));
        b.post("api/SocialPostApi/GetPostsByPivot", call -> fromPivot(b, call, posts));
        b.post("api/SocialPostApi/GetUserPostsByPivot", call -> fromPivot(b, call, byUser(call.intValue("UserId", 0))));
        b.post("api/SocialPostApi/GetPostComments", call -> {
            if (b.module(LoginRoutes.class).signedIn(call) == null) return Reply.status(401);
            JsonArray out = new JsonArray();
            page(comments.getOrDefault(call.intValue("postId", 0), List.of()), call.intValue("page", 1), call.intValue("pageSize", 20)).forEach(out::add);
            return Reply.json(out);
        });
        b.post("api/SocialPostApi/AddPostComment", call -> {
            LoginRoutes.Account me = b.module(LoginRoutes.class).signedIn(call);
            int postId = call.intValue("postId", 0);
            String text = call.value("text") == null ? "" : call.value("text").trim();
            if (me == null) return Reply.status(401);
            if (post(postId) == null) return Reply.json(refused("no such post"));
            if (text.isEmpty()) return Reply.json(refused("empty comment"));
            JsonObject c = new JsonObject();
            c.addProperty("id", nextComment.getAndIncrement());
            c.addProperty("postId", postId);
            c.addProperty("userId", me.appUserId);
            c.addProperty("fullName", (me.fname + " " + me.lname).trim());
            c.addProperty("picture", me.pic);
            c.addProperty("text", text);
            c.addProperty("date", LocalDateTime.now(ZoneId.of("Asia/Tehran")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            comments.computeIfAbsent(postId, p -> new CopyOnWriteArrayList<>()).add(0, c);
            return Reply.json(ok());
        });
        b.post("api/SocialPostApi/DeleteComment", call -> {
            LoginRoutes.Account me = b.module(LoginRoutes.class).signedIn(call);
            if (me == null) return Reply.status(401);
            for (List<JsonObject> list : comments.values()) for (JsonObject c : list) {
                if (c.get("id").getAsInt() != call.intValue("commentId", 0)) continue;
                if (c.get("userId").getAsInt() != me.appUserId) return Reply.json(refused("not your comment"));
                list.remove(c);
                return Reply.json(ok());
            }
            return Reply.json(refused("no such comment"));
        });
        b.post("api/SocialPostApi/EditPost", call -> {
            LoginRoutes.Account me = b.module(LoginRoutes.class).signedIn(call);
            JsonObject p = post(call.intValue("postId", 0));
            if (me == null) return Reply.status(401);
            if (p == null || p.get("userId").getAsInt() != me.appUserId) return Reply.json(refused("not your post"));
            p.addProperty("caption", call.value("newCaption"));
            return Reply.json(ok());
        });
        b.post("api/SocialPostApi/DeletePost", call -> {
            LoginRoutes.Account me = b.module(LoginRoutes.class).signedIn(call);
            JsonObject p = post(call.intValue("postId", 0));
            if (me == null) return Reply.status(401);
            if (p == null || p.get("userId").getAsInt() != me.appUserId) return Reply.json(refused("not your post"));
            posts.remove(p);
            likedBy.remove(p.get("id").getAsInt());
            comments.remove(p.get("id").getAsInt());
            return Reply.json(ok());
        });
        b.post("api/SocialPostApi/DeleteStory", call -> {
            LoginRoutes.Account me = b.module(LoginRoutes.class).signedIn(call);
            if (me == null) return Reply.status(401);
            List<String> own = stories.get(me.appUserId);
            if (own == null || !own.remove(call.value("storyUrl"))) return Reply.json(refused("not your story"));
            if (own.isEmpty()) stories.remove(me.appUserId);
            return Reply.json(ok());
        });
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("result", "1");
        return o;
    }

    private static JsonObject refused(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("result", "-1");
        o.addProperty("msg", msg);
        return o;
    }

    /** Page number (from 1) of the list, size items a page. */
    private static List<JsonObject> page(List<JsonObject> list, int page, int size) {
        List<JsonObject> all = List.copyOf(list);
        int from = (Math.max(1, page) - 1) * Math.max(1, size);
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + Math.max(1, size)));
    }

    private Reply views(StandInBackend b, Call call, List<JsonObject> list) {
        LoginRoutes.Account me = b.module(LoginRoutes.class).signedIn(call);
        if (me == null) return Reply.status(401);
        JsonArray out = new JsonArray();
        for (JsonObject p : page(list, call.intValue("pagenum", 1), call.intValue("pagesize", 10))) out.add(view(p, me.mobile));
        return Reply.json(out);
    }

    /** PageSize posts of the list from the pivot post on; pivot_page is the next page's first post. */
    private Reply fromPivot(StandInBackend b, Call call, List<JsonObject> source) {
        LoginRoutes.Account me = b.module(LoginRoutes.class).signedIn(call);
        if (me == null) return Reply.status(401);
        List<JsonObject> list = List.copyOf(source);
        int size = Math.max(1, call.intValue("PageSize", 10)), from = list.indexOf(post(call.intValue("PivotId", 0)));
        JsonArray out = new JsonArray();
        if (from >= 0) for (JsonObject p : list.subList(from, Math.min(list.size(), from + size))) out.add(view(p, me.mobile));
        JsonObject o = new JsonObject();
        o.add("posts", out);
        o.addProperty("pivot_page", from >= 0 && from + size < list.size() ? list.get(from + size).get("id").getAsInt() : 0);
        return Reply.json(o);
    }

    private JsonObject post(int id) {
        for (JsonObject p : posts) if (p.get("id").getAsInt() == id) return p;
        return null;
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
        o.addProperty("commentCount", comments.getOrDefault(id, List.of()).size());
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
