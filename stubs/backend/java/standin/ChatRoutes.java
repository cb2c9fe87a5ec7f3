// Stand-in backend (the app's own server can't be had): the chat. Conversations (private chats,
// groups, channels), their members and messages are kept in memory; the sample users and
// conversations are stubs/backend/data/chat/chat.json. A "peer" conversation there becomes one
// private chat of each signed-in user with that sample user; an "everyone" one has every signed-in
// user as a member; the others are joined with api/chat/conversations/{id}/join.
// REST (PlatformApiResponse envelope {result: 1, data}): api/chat/conversations (list), /{id},
// /by-key/{key}, /{id}/members, /{id}/join|leave, /{id}/messages/sync, /{id}/messages/ack-delivery,
// /{id}/settings/muted|auto-download, /direct, /group, api/chat/members/search.
// Hub /ChatHub: the app's invocations (SendMessage, MarkRead, AcknowledgeDelivery, SetTyping,
// SendReaction, EditMessage, PinMessage/UnpinMessage, DeleteMessage, ClearHistory, SetMuted,
// SetAutoDownload, MarkVoicePlayed, Join/LeaveConversation) change the state and are relayed to
// the members' connections: MessageReceived (the sender's own copy carries its localKey) and
// MessageConfirmed to the sender, DeliveryUpdated / ReadUpdated to the sender of the messages,
// MessageUpdated, MessageRemoved, HistoryCleared, ConversationSettingsUpdated, TypingIndicator,
// UnreadCountsUpdated. A sample user "writes" through say() (what that user's app would send).
// Stickers: api/Stickers/Packs lists the packs of stubs/backend/data/chat/stickers.json, and
// Content/stickers/{pack}/{file} serves each listed sticker as a plain picture of its pack's colour.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class ChatRoutes implements StandInBackend.Module {
    public static final class Message {
        public final int id, conversationId, senderId, type;
        public String content, localKey, fileName, originalFileName, quotedText, quotedSenderName, editedAt, pinnedAt;
        public final String sendDate;
        public Long fileSize;
        public Integer duration, replyTo, pinnedBy;
        public boolean edited, pinned, voicePlayed, deletedForAll;
        /** appUserId → emoji, in the order reacted. */
        public final Map<Integer, String> reactions = new LinkedHashMap<>();
        public final Set<Integer> hiddenFor = new LinkedHashSet<>(), deliveredTo = new LinkedHashSet<>(), readBy = new LinkedHashSet<>();

        Message(int id, int conversationId, int senderId, int type, String content, long time) {
            this.id = id;
            this.conversationId = conversationId;
            this.senderId = senderId;
            this.type = type;
            this.content = content;
            this.sendDate = date(time);
        }

        boolean visibleTo(int user) {
            return !deletedForAll && !hiddenFor.contains(user);
        }
    }

    public static final class Conversation {
        public final int id, forumType;
        public final String key;
        public String title, avatarUrl = "";
        public final Set<Integer> members = new LinkedHashSet<>(), managers = new LinkedHashSet<>();
        public final List<Message> messages = new CopyOnWriteArrayList<>();
        public final Set<Integer> muted = new LinkedHashSet<>(), noAutoDownload = new LinkedHashSet<>();
        /** appUserId → when that user's app last reported typing here. */
        public final Map<Integer, Long> typingAt = new java.util.concurrent.ConcurrentHashMap<>();

        Conversation(int id, String key, String title, int forumType) {
            this.id = id;
            this.key = key;
            this.title = title;
            this.forumType = forumType;
        }

        boolean isPrivate() {
            return forumType == 1 || forumType == 7;
        }

        /** Everyone may send, except in a channel where only its managers do. */
        boolean canSend(int user) {
            return members.contains(user) && (forumType != 3 || managers.contains(user));
        }
    }

    private StandInBackend backend;
    private JsonObject sample;
    private final Map<Integer, JsonObject> sampleUsers = new LinkedHashMap<>();
    public final List<Conversation> conversations = new CopyOnWriteArrayList<>();
    private final Set<Integer> seeded = new LinkedHashSet<>();
    private final AtomicInteger nextConversation = new AtomicInteger(301), nextMessage = new AtomicInteger(5001);

    @Override
    public void install(StandInBackend b) {
        backend = b;
        sample = b.dataJson("chat/chat.json").getAsJsonObject();
        for (JsonElement u : sample.getAsJsonArray("users")) sampleUsers.put(u.getAsJsonObject().get("appUserId").getAsInt(), u.getAsJsonObject());
        for (JsonElement e : sample.getAsJsonArray("conversations")) {
            JsonObject t = e.getAsJsonObject();
            if (t.has("peer")) continue; // made per user
            Conversation c = add(t.get("key").getAsString(), t.get("title").getAsString(), t.get("forumType").getAsInt(), t);
            for (JsonElement m : t.getAsJsonArray("members")) c.members.add(m.getAsInt());
            if (t.has("managers")) for (JsonElement m : t.getAsJsonArray("managers")) c.managers.add(m.getAsInt());
        }

        b.get("api/chat/conversations", call -> withUser(call, me -> {
            List<Conversation> mine = new ArrayList<>();
            for (Conversation c : conversations) if (c.members.contains(me)) mine.add(c);
            mine.sort((x, y) -> lastDate(y, me).compareTo(lastDate(x, me)));
            int from = parse(call.value("cursor"), 0), size = Math.max(1, call.intValue("pageSize", 50));
            JsonArray list = new JsonArray();
            for (int i = from; i < Math.min(mine.size(), from + size); i++) list.add(summary(mine.get(i), me));
            JsonObject data = new JsonObject();
            data.add("conversations", list);
            data.addProperty("nextCursor", from + size < mine.size() ? String.valueOf(from + size) : null);
            return ok(data);
        }));
        b.get("api/chat/conversations/by-key/{key}", call -> withUser(call, me -> {
            Conversation c = byKey(call.pathParams.get("key"));
            if (c == null || (c.isPrivate() && !c.members.contains(me))) return refused("no such conversation");
            JsonObject data = new JsonObject();
            data.add("conversation", detail(c, me));
            return ok(data);
        }));
        b.get("api/chat/conversations/{id}", call -> withConversation(call, false, (me, c) -> ok(detail(c, me))));
        b.get("api/chat/conversations/{id}/members", call -> withConversation(call, false, (me, c) -> {
            JsonArray list = new JsonArray();
            for (int m : c.members) list.add(member(m, c));
            return ok(list);
        }));
        b.post("api/chat/conversations/{id}/join", call -> withConversation(call, false, (me, c) -> {
            boolean open = !c.isPrivate() && c.forumType != 6;
            if (open) c.members.add(me);
            JsonObject data = new JsonObject();
            data.addProperty("conversationId", c.id);
            data.addProperty("joined", c.members.contains(me));
            return ok(data);
        }));
        b.post("api/chat/conversations/{id}/leave", call -> withConversation(call, true, (me, c) -> {
            c.members.remove(me);
            return ok(true);
        }));
        b.post("api/chat/conversations/{id}/messages/sync", call -> withConversation(call, true, (me, c) -> {
            JsonObject q = call.jsonObject();
            int from = q.has("fromMessageId") ? q.get("fromMessageId").getAsInt() : 0;
            int direction = q.has("direction") ? q.get("direction").getAsInt() : 0;
            int size = q.has("pageSize") ? Math.max(1, q.get("pageSize").getAsInt()) : 50;
            List<Message> page = new ArrayList<>();
            JsonArray deleted = new JsonArray();
            for (Message m : c.messages) {
                if (!m.visibleTo(me)) {
                    deleted.add(m.id);
                } else if (direction > 0 ? m.id > from : (from <= 0 || m.id < from)) {
                    page.add(m);
                }
            }
            // forward: the first page after the cursor; backward: the last page before it
            if (page.size() > size) page = direction > 0 ? page.subList(0, size) : page.subList(page.size() - size, page.size());
            JsonArray list = new JsonArray();
            for (Message m : page) list.add(dto(m, me));
            JsonObject data = new JsonObject();
            data.add("messages", list);
            data.add("deletedMessageIds", deleted);
            return ok(data);
        }));
        b.post("api/chat/conversations/{id}/messages/ack-delivery", call -> withConversation(call, true, (me, c) -> {
            List<Integer> ids = new ArrayList<>();
            for (JsonElement e : call.jsonObject().getAsJsonArray("messageIds")) ids.add(e.getAsInt());
            return ok(receipts(me, ids, false));
        }));
        b.post("api/chat/conversations/{id}/settings/muted", call -> withConversation(call, true, (me, c) ->
                ok(setting(me, c, call.jsonObject(), "muted"))));
        b.post("api/chat/conversations/{id}/settings/auto-download", call -> withConversation(call, true, (me, c) ->
                ok(setting(me, c, call.jsonObject(), "autoDownload"))));
        b.post("api/chat/conversations/direct", call -> withUser(call, me -> {
            JsonObject q = call.jsonObject();
            int peer = q.has("peerAppUserId") ? q.get("peerAppUserId").getAsInt() : 0;
            if (peer <= 0 && q.has("mobile") && !q.get("mobile").isJsonNull()) peer = userIdOf(q.get("mobile").getAsString());
            if (peer <= 0 || peer == me) return refused("no such user");
            Conversation c = privateChat(me, peer);
            boolean created = c == null;
            if (created) {
                c = add(null, "", 1, null);
                c.members.add(me);
                c.members.add(peer);
            }
            JsonObject data = new JsonObject();
            data.addProperty("conversationId", c.id);
            data.addProperty("created", created);
            return ok(data);
        }));
        b.post("api/chat/conversations/group", call -> withUser(call, me -> {
            JsonObject q = call.jsonObject();
            String key = q.has("groupChatId") && !q.get("groupChatId").isJsonNull() ? q.get("groupChatId").getAsString() : null;
            if (key != null && byKey(key) != null) return refused("the group id is taken");
            Conversation c = add(key, q.get("title").getAsString(), q.has("forumType") ? q.get("forumType").getAsInt() : 2, null);
            c.members.add(me);
            c.managers.add(me);
            if (q.has("memberAppUserIds")) for (JsonElement m : q.getAsJsonArray("memberAppUserIds")) c.members.add(m.getAsInt());
            JsonObject data = new JsonObject();
            data.addProperty("conversationId", c.id);
            data.addProperty("groupChatId", c.key == null ? "" : c.key);
            return ok(data);
        }));
        b.post("api/chat/members/search", call -> withUser(call, me -> {
            String word = call.jsonObject().has("keyword") ? call.jsonObject().get("keyword").getAsString().trim().toLowerCase(Locale.ROOT) : "";
            JsonArray found = new JsonArray();
            if (!word.isEmpty()) {
                for (int id : sampleUsers.keySet()) {
                    String[] n = name(id);
                    String mobile = sampleUsers.get(id).get("mobile").getAsString();
                    if ((n[0] + " " + n[1]).toLowerCase(Locale.ROOT).contains(word) || mobile.equals(word)) found.add(member(id, null));
                }
            }
            JsonObject data = new JsonObject();
            data.add("members", found);
            return ok(data);
        }));

        b.get("api/Stickers/Packs", call -> {
            JsonArray packs = new JsonArray();
            for (JsonElement e : b.dataJson("chat/stickers.json").getAsJsonObject().getAsJsonArray("packs")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.remove("color");
                packs.add(p);
            }
            return Reply.json(packs);
        });
        b.get("Content/stickers/{pack}/{file}", call -> {
            String path = call.pathParams.get("pack") + "/" + call.pathParams.get("file");
            for (JsonElement e : b.dataJson("chat/stickers.json").getAsJsonObject().getAsJsonArray("packs")) {
                JsonObject p = e.getAsJsonObject();
                if (!p.getAsJsonArray("files").contains(new com.google.gson.JsonPrimitive(path))) continue;
                JsonObject spec = new JsonObject();
                spec.add("color", p.get("color"));
                spec.addProperty("width", 128);
                spec.addProperty("height", 128);
                return Reply.bytes("image/png", SyncRoutes.png(spec));
            }
            return Reply.status(404);
        });

        Hub hub = b.hub("ChatHub");
        hub.on("JoinConversation", (from, args) -> {});
        hub.on("LeaveConversation", (from, args) -> {});
        hub.on("SendMessage", (from, args) -> {
            int me = userOf(from);
            JsonObject p = args.get(0).getAsJsonObject();
            Conversation c = conversation(p.get("chatId").getAsInt());
            if (me == 0 || c == null || !c.canSend(me)) return;
            Message m = new Message(nextMessage.getAndIncrement(), c.id, me, intOf(p, "messageType", 0), str(p, "content"), System.currentTimeMillis());
            m.localKey = str(p, "clientMessageId");
            m.fileName = str(p, "fileName");
            m.originalFileName = str(p, "originalFileName");
            m.fileSize = p.has("fileSizeBytes") && !p.get("fileSizeBytes").isJsonNull() ? p.get("fileSizeBytes").getAsLong() : null;
            m.duration = p.has("durationSeconds") && !p.get("durationSeconds").isJsonNull() ? p.get("durationSeconds").getAsInt() : null;
            m.replyTo = p.has("replyToMessageId") && !p.get("replyToMessageId").isJsonNull() ? p.get("replyToMessageId").getAsInt() : null;
            m.quotedText = str(p, "replyToMessageText");
            m.quotedSenderName = str(p, "replyToSenderName");
            post(c, m);
            JsonObject confirmed = new JsonObject();
            confirmed.addProperty("localKey", m.localKey);
            confirmed.addProperty("messageId", m.id);
            confirmed.addProperty("conversationId", c.id);
            confirmed.addProperty("sendDate", m.sendDate);
            confirmed.addProperty("senderId", me);
            hub.send(from, "MessageConfirmed", confirmed);
        });
        hub.on("AcknowledgeDelivery", (from, args) -> receipts(userOf(from), ids(args), false));
        hub.on("MarkRead", (from, args) -> {
            int me = userOf(from);
            List<Integer> ids = ids(args);
            receipts(me, ids, true);
            Set<Conversation> touched = new LinkedHashSet<>();
            for (int id : ids) if (message(id) != null) touched.add(conversation(message(id).conversationId));
            for (Conversation c : touched) {
                JsonObject count = new JsonObject();
                count.addProperty("chatId", c.id);
                count.addProperty("unReadCount", unread(c, me));
                toUser(me, "UnreadCountsUpdated", count);
            }
        });
        hub.on("SetTyping", (from, args) -> {
            int me = userOf(from);
            Conversation c = conversation(args.get(0).getAsInt());
            if (c != null && c.members.contains(me)) typing(me, c.id);
        });
        hub.on("SendReaction", (from, args) -> {
            int me = userOf(from);
            JsonObject p = args.get(0).getAsJsonObject();
            Message m = message(p.get("messageId").getAsInt());
            if (m == null || !conversation(m.conversationId).members.contains(me)) return;
            String emoji = str(p, "emoji");
            // the same emoji again takes the reaction back; another one replaces it
            if (emoji == null || emoji.isEmpty() || emoji.equals(m.reactions.get(me))) m.reactions.remove(me);
            else m.reactions.put(me, emoji);
            updated(m);
        });
        hub.on("EditMessage", (from, args) -> {
            JsonObject p = args.get(0).getAsJsonObject();
            Message m = message(p.get("messageId").getAsInt());
            if (m == null || m.senderId != userOf(from) || m.deletedForAll) return;
            m.content = str(p, "content");
            m.edited = true;
            m.editedAt = date(System.currentTimeMillis());
            updated(m);
        });
        hub.on("PinMessage", (from, args) -> pin(userOf(from), args.get(0).getAsInt(), true));
        hub.on("UnpinMessage", (from, args) -> pin(userOf(from), args.get(0).getAsInt(), false));
        hub.on("DeleteMessage", (from, args) -> {
            int me = userOf(from);
            JsonObject p = args.get(0).getAsJsonObject();
            Message m = message(p.get("messageId").getAsInt());
            if (m == null) return;
            Conversation c = conversation(m.conversationId);
            boolean forAll = intOf(p, "scope", 0) == 1;
            // for everyone: only the sender (or a manager of the conversation)
            if (forAll && m.senderId != me && !c.managers.contains(me)) return;
            if (forAll) m.deletedForAll = true;
            else m.hiddenFor.add(me);
            JsonObject removed = new JsonObject();
            removed.addProperty("conversationId", c.id);
            removed.addProperty("messageId", m.id);
            removed.addProperty("scope", forAll ? 1 : 0);
            if (forAll) for (int u : c.members) toUser(u, "MessageRemoved", removed);
            else toUser(me, "MessageRemoved", removed);
        });
        hub.on("ClearHistory", (from, args) -> {
            int me = userOf(from);
            JsonObject p = args.get(0).getAsJsonObject();
            Conversation c = conversation(p.get("conversationId").getAsInt());
            if (c == null || !c.members.contains(me)) return;
            boolean forAll = intOf(p, "scope", 0) == 1 && c.isPrivate();
            for (Message m : c.messages) {
                if (forAll) m.deletedForAll = true;
                else m.hiddenFor.add(me);
            }
            JsonObject cleared = new JsonObject();
            cleared.addProperty("conversationId", c.id);
            cleared.addProperty("scope", forAll ? 1 : 0);
            if (forAll) for (int u : c.members) toUser(u, "HistoryCleared", cleared);
            else toUser(me, "HistoryCleared", cleared);
        });
        hub.on("SetMuted", (from, args) -> settingFromHub(from, args, "muted"));
        hub.on("SetAutoDownload", (from, args) -> settingFromHub(from, args, "autoDownload"));
        hub.on("MarkVoicePlayed", (from, args) -> {
            int me = userOf(from);
            Message m = message(args.get(0).getAsInt());
            if (m == null || m.senderId == me || !conversation(m.conversationId).members.contains(me)) return;
            m.voicePlayed = true;
            updated(m);
        });
    }

    // ---- what the tests and other modules use ----

    /** A user (a sample user or a signed-in account's appUserId) writes text in a conversation, as that user's app would. */
    public Message say(int userId, int conversationId, String text) {
        Conversation c = conversation(conversationId);
        Message m = new Message(nextMessage.getAndIncrement(), conversationId, userId, 0, text, System.currentTimeMillis());
        m.localKey = "";
        post(c, m);
        return m;
    }

    /** A user's app reports that the user is typing in the conversation. */
    public void typing(int userId, int conversationId) {
        Conversation c = conversation(conversationId);
        c.typingAt.put(userId, System.currentTimeMillis());
        String[] n = name(userId);
        for (int m : c.members) if (m != userId) toUser(m, "TypingIndicator", c.id, userId, (n[0] + " " + n[1]).trim());
    }

    /** The private chat of two users, or null. */
    public Conversation privateChat(int user, int peer) {
        for (Conversation c : conversations) if (c.isPrivate() && c.members.contains(user) && c.members.contains(peer)) return c;
        return null;
    }

    public Conversation byKey(String key) {
        for (Conversation c : conversations) if (key.equals(c.key)) return c;
        return null;
    }

    public Conversation conversation(int id) {
        for (Conversation c : conversations) if (c.id == id) return c;
        return null;
    }

    public Message message(int id) {
        for (Conversation c : conversations) for (Message m : c.messages) if (m.id == id) return m;
        return null;
    }

    /** Messages that the user has not read in the conversation. */
    public int unread(Conversation c, int user) {
        int n = 0;
        for (Message m : c.messages) if (m.senderId != user && m.visibleTo(user) && !m.readBy.contains(user)) n++;
        return n;
    }

    // ---- state ----

    private Conversation add(String key, String title, int forumType, JsonObject template) {
        Conversation c = new Conversation(nextConversation.getAndIncrement(), key, title, forumType);
        conversations.add(c);
        if (template != null && template.has("messages")) {
            JsonArray seed = template.getAsJsonArray("messages");
            long time = System.currentTimeMillis() - 60_000L * (seed.size() + 1);
            for (JsonElement e : seed) {
                JsonObject s = e.getAsJsonObject();
                Message m = new Message(nextMessage.getAndIncrement(), c.id, s.get("from").getAsInt(), 0, s.get("content").getAsString(), time += 60_000L);
                m.localKey = "";
                c.messages.add(m);
            }
        }
        return c;
    }

    /** A signed-in user's first call: the sample private chats are made and the "everyone" conversations joined. */
    private synchronized void ensure(int me) {
        if (!seeded.add(me)) return;
        for (JsonElement e : sample.getAsJsonArray("conversations")) {
            JsonObject t = e.getAsJsonObject();
            if (t.has("peer")) {
                int peer = t.get("peer").getAsInt();
                if (privateChat(me, peer) != null) continue;
                Conversation c = add(null, "", t.get("forumType").getAsInt(), t);
                c.members.add(me);
                c.members.add(peer);
            } else if (t.has("everyone") && t.get("everyone").getAsBoolean()) {
                byKey(t.get("key").getAsString()).members.add(me);
            }
        }
    }

    private void post(Conversation c, Message m) {
        c.messages.add(m);
        for (int u : c.members) toUser(u, "MessageReceived", dto(m, u));
    }

    private void updated(Message m) {
        Conversation c = conversation(m.conversationId);
        for (int u : c.members) if (m.visibleTo(u)) toUser(u, "MessageUpdated", dto(m, u));
    }

    private void pin(int me, int messageId, boolean pinned) {
        Message m = message(messageId);
        if (m == null || !conversation(m.conversationId).members.contains(me)) return;
        m.pinned = pinned;
        m.pinnedAt = pinned ? date(System.currentTimeMillis()) : null;
        m.pinnedBy = pinned ? me : null;
        updated(m);
    }

    /** Marks the messages delivered to (or read by) the user and tells their senders (what the user's app reports). */
    public JsonArray receipts(int me, List<Integer> ids, boolean read) {
        Map<Message, Boolean> changed = new LinkedHashMap<>();
        for (int id : ids) {
            Message m = message(id);
            if (m == null || m.senderId == me || !conversation(m.conversationId).members.contains(me)) continue;
            boolean fresh = m.deliveredTo.add(me);
            if (read) fresh = m.readBy.add(me);
            if (fresh) changed.put(m, true);
        }
        Map<String, JsonObject> bySender = new LinkedHashMap<>();
        for (Message m : changed.keySet()) {
            JsonObject update = bySender.computeIfAbsent(m.senderId + "/" + m.conversationId, k -> {
                JsonObject u = new JsonObject();
                u.addProperty("conversationId", m.conversationId);
                u.add("messageIds", new JsonArray());
                u.addProperty("status", read ? 3 : 2);
                u.addProperty("appUserId", me);
                u.addProperty("senderId", m.senderId);
                return u;
            });
            update.getAsJsonArray("messageIds").add(m.id);
        }
        JsonArray out = new JsonArray();
        for (JsonObject u : bySender.values()) {
            int sender = u.remove("senderId").getAsInt();
            toUser(sender, read ? "ReadUpdated" : "DeliveryUpdated", u);
            out.add(u);
        }
        return out;
    }

    private JsonObject setting(int me, Conversation c, JsonObject p, String name) {
        boolean on = p.has(name) && !p.get(name).isJsonNull() && p.get(name).getAsBoolean();
        if (name.equals("muted")) {
            if (on) c.muted.add(me); else c.muted.remove(me);
        } else if (on) {
            c.noAutoDownload.remove(me);
        } else {
            c.noAutoDownload.add(me);
        }
        JsonObject out = new JsonObject();
        out.addProperty("conversationId", c.id);
        out.addProperty(name, on);
        toUser(me, "ConversationSettingsUpdated", out);
        return out;
    }

    private void settingFromHub(Hub.Connection from, JsonArray args, String name) {
        int me = userOf(from);
        Conversation c = conversation(args.get(0).getAsInt());
        if (c == null || !c.members.contains(me)) return;
        JsonObject p = new JsonObject();
        p.add(name, args.get(1));
        setting(me, c, p, name);
    }

    // ---- JSON ----

    private JsonObject summary(Conversation c, int me) {
        JsonObject o = new JsonObject();
        Message last = null;
        for (Message m : c.messages) if (m.visibleTo(me)) last = m;
        int peer = peerOf(c, me);
        String[] n = peer > 0 ? name(peer) : null;
        o.addProperty("conversationId", c.id);
        o.addProperty("title", n != null ? (n[0] + " " + n[1]).trim() : c.title);
        o.addProperty("lastMessage", last == null ? "" : last.content);
        o.addProperty("lastMessageDate", last == null ? "" : last.sendDate);
        o.addProperty("lastMessageId", last == null ? 0 : last.id);
        o.addProperty("unreadCount", unread(c, me));
        o.addProperty("forumType", c.forumType);
        o.addProperty("avatarUrl", peer > 0 ? avatar(peer) : c.avatarUrl);
        o.addProperty("groupChatId", c.key);
        o.addProperty("isOnline", peer > 0 && online(peer));
        if (peer > 0) {
            o.addProperty("memberId", peer);
            o.addProperty("firstName", n[0]);
            o.addProperty("lastName", n[1]);
        }
        o.addProperty("isMuted", c.muted.contains(me));
        o.addProperty("autoDownload", !c.noAutoDownload.contains(me));
        return o;
    }

    private JsonObject detail(Conversation c, int me) {
        JsonObject o = new JsonObject();
        int peer = peerOf(c, me);
        String[] n = peer > 0 ? name(peer) : null;
        o.addProperty("conversationId", c.id);
        o.addProperty("title", n != null ? (n[0] + " " + n[1]).trim() : c.title);
        o.addProperty("forumType", c.forumType);
        o.addProperty("groupChatId", c.key);
        o.addProperty("avatarUrl", peer > 0 ? avatar(peer) : c.avatarUrl);
        o.addProperty("memberCount", c.members.size());
        o.addProperty("isChannelManager", c.managers.contains(me));
        o.addProperty("canSend", c.canSend(me));
        o.addProperty("isMuted", c.muted.contains(me));
        o.addProperty("autoDownload", !c.noAutoDownload.contains(me));
        if (peer > 0) o.addProperty("memberId", peer);
        return o;
    }

    private JsonObject member(int id, Conversation c) {
        String[] n = name(id);
        JsonObject o = new JsonObject();
        o.addProperty("appUserId", id);
        o.addProperty("firstName", n[0]);
        o.addProperty("lastName", n[1]);
        o.addProperty("avatarUrl", avatar(id));
        o.addProperty("isOnline", online(id));
        o.addProperty("lastOnlineAt", "");
        o.addProperty("isManager", c != null && c.managers.contains(id));
        return o;
    }

    /** The message as ChatMessageDto for the user; own messages carry how far the others got. */
    private JsonObject dto(Message m, int me) {
        JsonObject o = new JsonObject();
        o.addProperty("messageId", m.id);
        o.addProperty("conversationId", m.conversationId);
        o.addProperty("type", m.type);
        o.addProperty("content", m.content);
        o.addProperty("sendDate", m.sendDate);
        o.addProperty("senderId", m.senderId);
        String[] n = name(m.senderId);
        o.addProperty("senderName", (n[0] + " " + n[1]).trim());
        o.addProperty("localKey", m.senderId == me ? m.localKey : "");
        o.addProperty("fileName", m.fileName);
        o.addProperty("originalFileName", m.originalFileName);
        o.addProperty("fileSize", m.fileSize);
        o.addProperty("mediaDuration", m.duration);
        o.addProperty("replyToMessageId", m.replyTo);
        o.addProperty("quotedText", m.quotedText);
        o.addProperty("quotedSenderName", m.quotedSenderName);
        JsonArray reactions = new JsonArray();
        for (Map.Entry<Integer, String> r : m.reactions.entrySet()) {
            JsonObject one = new JsonObject();
            one.addProperty("UserId", r.getKey());
            one.addProperty("Emoji", r.getValue());
            reactions.add(one);
        }
        o.addProperty("emojiReaction", reactions.size() == 0 ? null : reactions.toString());
        o.addProperty("isEdited", m.edited);
        o.addProperty("editedAt", m.editedAt);
        o.addProperty("isPinned", m.pinned);
        o.addProperty("pinnedAt", m.pinnedAt);
        o.addProperty("pinnedBy", m.pinnedBy);
        String status = "delivered";
        if (m.senderId == me) {
            status = "sent";
            for (int u : conversation(m.conversationId).members) {
                if (u == me) continue;
                if (m.readBy.contains(u)) status = "read";
                else if (m.deliveredTo.contains(u) && !status.equals("read")) status = "delivered";
            }
        }
        o.addProperty("status", status);
        o.addProperty("isVoicePlayed", m.voicePlayed);
        return o;
    }

    // ---- users ----

    private LoginRoutes login() {
        return backend.module(LoginRoutes.class);
    }

    private LoginRoutes.Account accountOf(int userId) {
        for (Hub.Connection c : backend.hub("ChatHub").connections) {
            LoginRoutes.Account a = login().account(c.mobile);
            if (a != null && a.appUserId == userId) return a;
        }
        return accounts.get(userId);
    }

    private final Map<Integer, LoginRoutes.Account> accounts = new java.util.concurrent.ConcurrentHashMap<>();

    private int userOf(Hub.Connection from) {
        LoginRoutes.Account a = login().account(from.mobile);
        if (a == null) return 0;
        accounts.put(a.appUserId, a);
        ensure(a.appUserId);
        return a.appUserId;
    }

    private int userIdOf(String mobile) {
        LoginRoutes.Account a = login().account(mobile);
        if (a != null) return a.appUserId;
        for (JsonObject u : sampleUsers.values()) if (u.get("mobile").getAsString().equals(mobile)) return u.get("appUserId").getAsInt();
        return 0;
    }

    private String[] name(int id) {
        JsonObject u = sampleUsers.get(id);
        if (u != null) return new String[]{u.get("firstName").getAsString(), u.get("lastName").getAsString()};
        LoginRoutes.Account a = accountOf(id);
        return a == null ? new String[]{"", ""} : new String[]{a.fname, a.lname};
    }

    private String avatar(int id) {
        JsonObject u = sampleUsers.get(id);
        if (u != null) return u.get("avatarUrl").getAsString();
        LoginRoutes.Account a = accountOf(id);
        return a == null ? "" : a.pic;
    }

    private boolean online(int id) {
        for (Hub.Connection c : backend.hub("ChatHub").connections) {
            LoginRoutes.Account a = login().account(c.mobile);
            if (a != null && a.appUserId == id) return true;
        }
        return false;
    }

    private static int peerOf(Conversation c, int me) {
        if (!c.isPrivate()) return 0;
        for (int m : c.members) if (m != me) return m;
        return 0;
    }

    private void toUser(int userId, String target, Object... args) {
        Hub hub = backend.hub("ChatHub");
        for (Hub.Connection c : hub.connections) {
            LoginRoutes.Account a = login().account(c.mobile);
            if (a != null && a.appUserId == userId) hub.send(c, target, args);
        }
    }

    private String lastDate(Conversation c, int me) {
        String last = "";
        for (Message m : c.messages) if (m.visibleTo(me)) last = m.sendDate;
        return last;
    }

    // ---- plumbing ----

    private interface UserHandler {
        Reply handle(int me) throws Exception;
    }

    private interface ConversationHandler {
        Reply handle(int me, Conversation c) throws Exception;
    }

    private Reply withUser(Call call, UserHandler h) throws Exception {
        LoginRoutes.Account a = login().signedIn(call);
        if (a == null) {
            JsonObject r = new JsonObject();
            r.addProperty("result", -401);
            r.addProperty("msg", "SESSION_REVOKED");
            return Reply.json(r);
        }
        accounts.put(a.appUserId, a);
        ensure(a.appUserId);
        return h.handle(a.appUserId);
    }

    /** The conversation of the path; members only where [membersOnly] (and always for private chats). */
    private Reply withConversation(Call call, boolean membersOnly, ConversationHandler h) throws Exception {
        return withUser(call, me -> {
            Conversation c = conversation(parse(call.pathParams.get("id"), 0));
            if (c == null || ((membersOnly || c.isPrivate()) && !c.members.contains(me))) return refused("no such conversation");
            return h.handle(me, c);
        });
    }

    private static Reply ok(Object data) {
        JsonObject r = new JsonObject();
        r.addProperty("result", 1);
        r.add("data", Reply.GSON.toJsonTree(data));
        return Reply.json(r);
    }

    private static Reply refused(String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("result", 0);
        r.addProperty("msg", msg);
        return Reply.json(r);
    }

    private static List<Integer> ids(JsonArray args) {
        List<Integer> out = new ArrayList<>();
        if (args.size() == 0) return out;
        JsonElement first = args.get(0);
        if (first.isJsonArray()) for (JsonElement e : first.getAsJsonArray()) out.add(e.getAsInt());
        else for (JsonElement e : args) out.add(e.getAsInt());
        return out;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static int intOf(JsonObject o, String key, int orElse) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : orElse;
    }

    private static int parse(String s, int orElse) {
        try {
            return s == null ? orElse : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return orElse;
        }
    }

    /** A date as the app reads the server's: Tehran time, without a zone. */
    static String date(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Tehran"));
        return format.format(new Date(time));
    }
}
