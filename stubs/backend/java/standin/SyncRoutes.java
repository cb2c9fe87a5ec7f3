// Stand-in backend (the app's own server can't be had): the sample app's data and its sync. The
// sample app (settings, access groups, side menu, tiles with their pages, templates, records,
// pictures) is the JSON in stubs/backend/data, loaded at start and kept in memory. api/GlobalSync
// and api/sync answer from it and from the caller's account; the base-data zips
// (GET api/download/GetBaseData/<name>_Small.zip, _Splited.zip, _img.zip) are built per request for
// the access group that the name carries, encrypted with the app key (zip4j, AES). A tile may carry
// "accessIds" (the groups that see it). api/FlashCard/GetFlashCardData answers the cards of a
// FlashCard tile: its child tiles that the caller's group sees. publish() raises the data version
// and tells every connected app over its hub to sync again; publishRelease() announces a new app
// release and serves its APK; zipOutages makes the file store turn the next base-data downloads
// away (503).
// Purchases stay unpaid: nothing here adds a bought tile.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import net.lingala.zip4j.io.outputstream.ZipOutputStream;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.EncryptionMethod;

public final class SyncRoutes implements StandInBackend.Module {
    private static final Pattern ZIP_NAME = Pattern.compile("base_(\\d+)_(\\d+)_(Small|Splited|img)\\.zip");

    private StandInBackend backend;
    private JsonObject app, templates, records, images;
    /** The sample app's tiles; a test may change them and then call publish(). */
    public JsonArray tiles;
    private final AtomicInteger version = new AtomicInteger();
    /** The release announced to the app (update), and the bytes its APK is served with (a test may alter them). */
    private JsonObject release;
    public byte[] apk;
    /** How many base-data zip requests the file store turns away (503) before serving again. */
    public final AtomicInteger zipOutages = new AtomicInteger();

    @Override
    public void install(StandInBackend b) {
        backend = b;
        app = b.dataJson("app.json").getAsJsonObject();
        tiles = b.dataJson("tiles.json").getAsJsonArray();
        templates = b.dataJson("templates.json").getAsJsonObject();
        records = b.dataJson("records.json").getAsJsonObject();
        images = b.dataJson("images.json").getAsJsonObject();
        version.set(app.get("dataVersion").getAsInt());
        release = app.getAsJsonObject("release");

        b.get("api/GlobalSync", this::globalSync);
        b.post("api/sync", this::sync);
        b.get("api/GlobalData", call -> {
            LoginRoutes.Account a = login().signedIn(call);
            if (a == null) return revoked();
            JsonObject data = profile(a, call);
            data.add("buyTiles", bought(a));
            JsonObject reply = LoginRoutes.result("1", "");
            reply.add("jsonData", data);
            return Reply.json(reply);
        });
        b.get("api/CreateInvoice/GetPurchasedItems", call -> {
            LoginRoutes.Account a = login().signedIn(call);
            if (a == null) return revoked();
            JsonObject reply = LoginRoutes.result("1", "");
            reply.add("data", bought(a));
            return Reply.json(reply);
        });
        b.get("api/FlashCard/GetFlashCardData", call -> {
            LoginRoutes.Account a = login().signedIn(call);
            if (a == null) return revoked();
            JsonArray cards = new JsonArray();
            for (JsonObject t : tilesFor(accessOf(a))) {
                if (t.get("parentId").getAsInt() == call.intValue("tileId", 0)) cards.add(t);
            }
            return Reply.json(cards);
        });
        b.get("api/download/GetBaseData/{name}", this::baseData);
        b.get("api/download/get/{file}", this::file);
        b.get("api/download/app/{name}", call -> apk != null && call.pathParams.get("name").equals("irana-" + release.get("versionCode").getAsInt() + ".apk")
                ? Reply.bytes("application/vnd.android.package-archive", apk) : Reply.status(404));
        b.get("api/SampleData/{name}", this::sampleData);
        b.post("api/SetBookmark", call -> {
            LoginRoutes.Account a = login().signedIn(call);
            if (a == null) return revoked();
            int pageId = call.intValue("bookmarkid", 0);
            // bookstate is the page's state before the tap: "false" bookmarks it, "true" removes it
            if (!Boolean.parseBoolean(call.value("bookstate"))) a.bookmarks.add(pageId);
            else a.bookmarks.remove(pageId);
            return Reply.json(LoginRoutes.result("1", ""));
        });
        b.post("api/Firebase", call -> {
            LoginRoutes.Account a = login().signedIn(call);
            if (a == null) return revoked();
            a.firebaseId = String.valueOf(call.value("firebaseid"));
            return Reply.json(LoginRoutes.result("1", ""));
        });
    }

    /** Raises the data version and asks every connected app to sync (it then fetches the new zip). */
    public int publish() {
        int v = version.incrementAndGet();
        JsonObject news = new JsonObject();
        news.addProperty("msg", String.valueOf(v));
        backend.hub("AppuserHub").broadcast("sync", news);
        return v;
    }

    public int version() {
        return version.get();
    }

    JsonObject app() {
        return app;
    }

    /** The extra profile form of the app's settings (profileFormId, profileShowType ...); a test may change it. */
    public JsonObject profileAdditional() {
        return app.getAsJsonObject("setting").getAsJsonObject("profileAdditional");
    }

    /** The feature flags of the app's settings (gmailLogin, videoCall ...); a test may change them. */
    public JsonObject extraData() {
        return app.getAsJsonObject("setting").getAsJsonObject("extraData");
    }

    /** The user's access group: the one chosen, else the app's first. */
    int accessOf(LoginRoutes.Account a) {
        JsonArray groups = app.getAsJsonArray("access");
        for (JsonElement g : groups) if (g.getAsJsonObject().get("accessId").getAsInt() == a.accessId) return a.accessId;
        return groups.size() == 0 ? 0 : groups.get(0).getAsJsonObject().get("accessId").getAsInt();
    }

    /** The app's access groups (AccessGroups), the given one marked selected. */
    JsonArray accessGroups(int selected) {
        JsonArray out = new JsonArray();
        for (JsonElement g : app.getAsJsonArray("access")) {
            JsonObject group = g.getAsJsonObject().deepCopy();
            group.addProperty("selected", group.get("accessId").getAsInt() == selected ? 1 : 0);
            out.add(group);
        }
        return out;
    }

    private LoginRoutes login() {
        return backend.module(LoginRoutes.class);
    }

    private static Reply revoked() {
        JsonObject reply = LoginRoutes.result("-401", "SESSION_REVOKED");
        reply.addProperty("param_2", "forceLogout");
        return Reply.json(reply);
    }

    /** Settings as the app stores them: profileAdditional and extraData are JSON texts. */
    private JsonObject setting() {
        JsonObject s = app.getAsJsonObject("setting").deepCopy();
        s.addProperty("profileAdditional", s.get("profileAdditional").toString());
        s.addProperty("extraData", s.get("extraData").toString());
        return s;
    }

    private JsonObject update() {
        return release.deepCopy();
    }

    /**
     * Publishes a new release of the app: GlobalSync and sync announce it from now on, and its APK
     * is served at api/download/app/irana-<versionCode>.apk with its SHA-256 and size.
     */
    public void publishRelease(int versionCode, boolean force, byte[] apkBytes, String changeLog) throws Exception {
        JsonObject r = new JsonObject();
        r.addProperty("versionCode", versionCode);
        r.addProperty("forceUpgrade", force);
        r.addProperty("apkUrl", backend.baseUrl() + "api/download/app/irana-" + versionCode + ".apk");
        StringBuilder hex = new StringBuilder();
        for (byte x : java.security.MessageDigest.getInstance("SHA-256").digest(apkBytes)) hex.append(String.format("%02x", x));
        r.addProperty("apkSha256", hex.toString());
        r.addProperty("apkSize", apkBytes.length);
        r.addProperty("changeLog", changeLog);
        apk = apkBytes;
        release = r;
    }

    private JsonArray bought(LoginRoutes.Account a) {
        JsonArray ids = new JsonArray();
        for (String id : a.purchasedTiles) ids.add(id);
        return ids;
    }

    /** The profile fields of the GlobalSync and sync replies; empty for a caller not signed in. */
    private JsonObject profile(LoginRoutes.Account a, Call call) {
        JsonObject data = new JsonObject();
        data.addProperty("pic", a == null ? "" : a.pic);
        data.addProperty("fname", a == null ? "" : a.fname);
        data.addProperty("lname", a == null ? "" : a.lname);
        data.addProperty("score", String.valueOf(a == null ? 0 : a.score));
        data.addProperty("appuserId", a == null ? 0 : a.appUserId);
        data.addProperty("deviceId", a == null ? 0 : login().serverDeviceId(a, LoginRoutes.device(call)));
        return data;
    }

    private void addLayout(JsonObject data) {
        data.add("setting", setting());
        data.add("menus", app.getAsJsonArray("menus").deepCopy());
        data.addProperty("updateTips", String.valueOf(version.get()));
        data.add("template", templates.getAsJsonArray("template").deepCopy());
        data.add("rows", templates.getAsJsonArray("rows").deepCopy());
        data.add("childes", templates.getAsJsonArray("childes").deepCopy());
    }

    private Reply globalSync(Call call) {
        LoginRoutes.Account a = login().signedIn(call);
        JsonObject data = profile(a, call);
        data.addProperty("isSuspended", a != null && a.suspendMessage != null);
        data.addProperty("suspendMessage", a == null || a.suspendMessage == null ? "" : a.suspendMessage);
        data.add("update", update());
        // days of paid use left: nothing is bought
        data.addProperty("remaining", 0L);
        addLayout(data);
        data.addProperty("forceLocal", false);
        JsonObject reply = LoginRoutes.result("1", "");
        reply.add("jsonData", data);
        return Reply.json(reply);
    }

    private Reply sync(Call call) {
        LoginRoutes.Account a = login().signedIn(call);
        if (a == null) return revoked();
        int asked = call.intValue("AccessId", 0);
        for (JsonElement g : app.getAsJsonArray("access")) {
            if (g.getAsJsonObject().get("accessId").getAsInt() == asked) a.accessId = asked;
        }
        int access = accessOf(a);
        JsonObject data = profile(a, call);
        data.addProperty("accessId", access);
        data.add("access", accessGroups(access));
        data.addProperty("fileName", "base_" + access + "_" + version.get() + ".zip");
        data.addProperty("folder", app.get("folder").getAsString());
        addLayout(data);
        data.add("buyTiles", bought(a));
        JsonArray favs = new JsonArray(), bookmarks = new JsonArray(), price = new JsonArray(), preRequest = new JsonArray();
        a.favs.forEach(favs::add);
        a.bookmarks.forEach(bookmarks::add);
        for (JsonObject t : tilesFor(access)) {
            int id = t.get("serverId").getAsInt();
            if (t.has("price") && t.get("price").getAsLong() > 0) {
                price.add(id);
                price.add(t.get("price").getAsLong());
            }
            if (t.has("preReqId") && t.get("preReqId").getAsInt() > 0) {
                preRequest.add(id);
                preRequest.add(t.get("preReqId").getAsInt());
            }
        }
        data.add("favs", favs);
        data.add("bookmarks", bookmarks);
        data.add("price", price);
        data.add("preRequest", preRequest);
        for (Map.Entry<String, JsonElement> e : update().entrySet()) data.add(e.getKey(), e.getValue());
        // new base data is ready when the app's version differs from the current one
        data.addProperty("dbUpdate", !String.valueOf(version.get()).equals(call.value("DbVersion")));
        JsonObject reply = LoginRoutes.result("1", "");
        reply.add("jsonData", data);
        return Reply.json(reply);
    }

    /** The tiles that the access group sees, as the app's FullTiles JSON. */
    private List<JsonObject> tilesFor(int access) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : tiles) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            JsonArray only = t.has("accessIds") ? t.remove("accessIds").getAsJsonArray() : null;
            boolean seen = only == null;
            if (only != null) for (JsonElement id : only) seen |= id.getAsInt() == access;
            if (seen) out.add(t);
        }
        return out;
    }

    private Reply baseData(Call call) throws IOException {
        if (zipOutages.getAndUpdate(n -> Math.max(0, n - 1)) > 0) return Reply.status(503);
        Matcher m = ZIP_NAME.matcher(call.pathParams.get("name"));
        if (!m.matches()) return Reply.status(404);
        int access = Integer.parseInt(m.group(1));
        List<JsonObject> visible = tilesFor(access);
        Map<String, byte[]> entries = new LinkedHashMap<>();
        switch (m.group(3)) {
            case "Small": // all tiles in the one base file
                entries.put("base_BaseData.txt", json(visible));
                break;
            case "Splited": { // the home page's tiles in the base file, every other page in its own file
                Map<Integer, List<JsonObject>> pages = new LinkedHashMap<>();
                for (JsonObject t : visible) pages.computeIfAbsent(t.get("parentId").getAsInt(), k -> new ArrayList<>()).add(t);
                entries.put("base_BaseData.txt", json(pages.getOrDefault(0, new ArrayList<>())));
                for (Map.Entry<Integer, List<JsonObject>> page : pages.entrySet()) {
                    if (page.getKey() != 0) entries.put("base_" + page.getKey() + ".txt", json(page.getValue()));
                }
                break;
            }
            default: { // img: the pictures that these tiles and the records show
                Set<String> names = new LinkedHashSet<>();
                for (JsonObject t : visible) {
                    for (String key : new String[]{"coverUrl", "bgCoverUrl", "backgroundImage"}) {
                        if (t.has(key) && !t.get(key).isJsonNull()) names.add(t.get(key).getAsString());
                    }
                }
                for (Map.Entry<String, JsonElement> list : records.entrySet()) {
                    if (!list.getValue().isJsonArray()) continue;
                    for (JsonElement r : list.getValue().getAsJsonArray()) {
                        if (r.getAsJsonObject().has("image")) names.add(r.getAsJsonObject().get("image").getAsString());
                    }
                }
                for (String name : names) if (images.has(name)) entries.put(name, png(images.getAsJsonObject(name)));
            }
        }
        return Reply.bytes("application/zip", zip(entries));
    }

    private Reply file(Call call) throws IOException {
        String name = call.pathParams.get("file");
        if (images.has(name)) return Reply.bytes("image/png", png(images.getAsJsonObject(name)));
        byte[] kept = backend.module(SocialRoutes.class).files.get(name); // a post's or story's picture
        if (kept != null) return Reply.bytes("image/jpeg", kept);
        Path dir = backend.data.resolve("files").normalize();
        Path f = dir.resolve(name).normalize();
        if (!f.startsWith(dir) || !Files.isRegularFile(f)) return Reply.status(404);
        String type = Files.probeContentType(f);
        return Reply.bytes(type == null ? "application/octet-stream" : type, Files.readAllBytes(f));
    }

    /** A page of a record list (the api of a template tile), pageSize records per page from page 1. */
    private Reply sampleData(Call call) {
        JsonElement list = records.get(call.pathParams.get("name"));
        if (list == null || !list.isJsonArray()) return Reply.status(404);
        int size = records.get("pageSize").getAsInt(), page = Math.max(1, call.intValue("page", 1));
        JsonArray all = list.getAsJsonArray(), out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) out.add(all.get(i));
        return Reply.json(out);
    }

    private static byte[] json(List<JsonObject> tiles) {
        JsonArray a = new JsonArray();
        tiles.forEach(a::add);
        return a.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** A zip of the entries, each encrypted (AES-256) with the app key, as ZipManager opens it. */
    static byte[] zip(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes, Crypto.APP_KEY.toCharArray())) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                ZipParameters p = new ZipParameters();
                p.setFileNameInZip(e.getKey());
                p.setEncryptFiles(true);
                p.setEncryptionMethod(EncryptionMethod.AES);
                p.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_256);
                out.putNextEntry(p);
                out.write(e.getValue());
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** A picture of one colour, {"color": "#RRGGBB", "width": w, "height": h}, as a PNG. */
    static byte[] png(JsonObject spec) throws IOException {
        int rgb = Integer.parseInt(spec.get("color").getAsString().substring(1), 16);
        int w = spec.get("width").getAsInt(), h = spec.get("height").getAsInt();
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) idat.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        writeInt(ihdr, w);
        writeInt(ihdr, h);
        ihdr.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB
        chunk(png, "IHDR", ihdr.toByteArray());
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
