// Stand-in backend (the app's own server can't be had): what the app's background work calls.
// Push receipts: POST api/ReceiveNotification and api/installed carry the push's data fields, kept
// in order (call delivery and answers are CallRoutes'). Base-data zips of one form: POST
// api/ReportMaker/GetFormFileName/{id} names the zip, GET api/download/GetBaseData/form_{id}.zip
// builds it (one JSON entry naming the form). Chunked media upload: POST api/UploadFile/init starts
// (or resumes) an upload by its id, chunk?uploadId&index keeps one chunk, complete joins the chunks
// into a stored file and answers its server name (404 while a chunk is missing), DELETE
// api/UploadFile/abort/{id} drops it. Reference lists of the flow processes: GET
// Api/Flow/MapProcess/{id} answers the rows kept for that process (an empty list when none).
// Crash reports (the app POSTs text to its fixed crash-log host): a test routes that host here
// through a proxy, and MockWebServer records such absolute-form requests under "/", so a POST to
// the bare root is kept as a report.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class BackgroundRoutes implements StandInBackend.Module {
    /** Data fields of each push receipt, as "path: fields". */
    public final List<String> receipts = new CopyOnWriteArrayList<>();
    /** Completed uploads: server file name to its bytes. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Rows of each flow process's reference list (food categories, serving units ...). */
    public final Map<Integer, JsonArray> flows = new ConcurrentHashMap<>();
    /** Crash and non-fatal report texts, in order. */
    public final List<String> crashReports = new CopyOnWriteArrayList<>();
    private final Map<String, Upload> uploads = new ConcurrentHashMap<>();

    private static final class Upload {
        String title;
        int totalChunks;
        int chunkSize;
        final Map<Integer, byte[]> chunks = new TreeMap<>();
    }

    @Override
    public void install(StandInBackend b) {
        b.post("api/ReceiveNotification", call -> receipt(call));
        b.post("api/installed", call -> receipt(call));
        b.post("api/ReportMaker/GetFormFileName/{id}", call -> Reply.json("form_" + call.intValue("id", 0)));
        b.get("api/download/GetBaseData/form_{id}.zip", call -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("form_" + call.value("id") + ".json"));
                zip.write(("{\"formId\":" + call.intValue("id", 0) + "}").getBytes(StandardCharsets.UTF_8));
            }
            return Reply.bytes("application/zip", out.toByteArray());
        });
        b.post("", call -> {
            crashReports.add(call.text());
            return Reply.status(200);
        });
        b.get("Api/Flow/MapProcess/{id}", call -> Reply.json(flows.getOrDefault(call.intValue("id", 0), new JsonArray())));
        b.post("api/UploadFile/init", call -> {
            JsonObject body = call.jsonObject();
            String id = body.get("uploadId").getAsString();
            Upload u = uploads.computeIfAbsent(id, k -> new Upload());
            u.title = body.get("fileTitle").getAsString();
            u.totalChunks = body.get("totalChunks").getAsInt();
            u.chunkSize = body.get("chunkSize").getAsInt();
            JsonObject data = new JsonObject();
            data.addProperty("uploadId", id);
            data.addProperty("chunkSize", u.chunkSize);
            data.addProperty("totalChunks", u.totalChunks);
            JsonArray received = new JsonArray();
            synchronized (u) {
                u.chunks.keySet().forEach(received::add);
            }
            data.add("receivedIndices", received);
            return ok(data);
        });
        b.post("api/UploadFile/chunk", call -> {
            Upload u = uploads.get(call.value("uploadId"));
            if (u == null) return Reply.status(404);
            synchronized (u) {
                u.chunks.put(call.intValue("index", -1), call.body);
            }
            JsonObject data = new JsonObject();
            data.addProperty("index", call.intValue("index", -1));
            return ok(data);
        });
        b.post("api/UploadFile/complete", call -> {
            String id = call.value("uploadId");
            Upload u = uploads.get(id);
            if (u == null || u.chunks.size() != u.totalChunks) return Reply.status(404);
            ByteArrayOutputStream whole = new ByteArrayOutputStream();
            synchronized (u) {
                for (byte[] c : u.chunks.values()) whole.write(c, 0, c.length);
            }
            String name = "chat_" + id + (u.title.contains(".") ? u.title.substring(u.title.lastIndexOf('.')) : "");
            files.put(name, whole.toByteArray());
            uploads.remove(id);
            JsonObject data = new JsonObject();
            data.addProperty("serverFileName", name);
            return ok(data);
        });
        b.delete("api/UploadFile/abort/{id}", call -> {
            uploads.remove(call.value("id"));
            return Reply.json(LoginRoutes.result("1", ""));
        });
    }

    private Reply receipt(Call call) {
        receipts.add(call.path + ": " + new TreeMap<>(call.fields));
        return Reply.json(LoginRoutes.result("1", ""));
    }

    private static Reply ok(JsonObject data) {
        JsonObject o = LoginRoutes.result("1", "");
        o.add("data", data);
        return Reply.json(o);
    }
}
