// Stand-in backend (the app's own server can't be had): the form maker. The sample forms, the
// options of server-side selects, the provinces with their cities and the rel-text lookups are the
// JSON in stubs/backend/data/forms; saved records (values, status 1 sent / 0 draft, repeater rows),
// uploaded field files and attachments are kept in memory per caller, and an attachment larger than
// maxAttachBytes is refused; GetProfileAdditional names the caller's record of the app's profile
// form (the answers sent with a sign-up are such a record, see LoginRoutes). A form with a price
// is not saved: the save answers with a payment challenge (-402) and the pending submission stays
// unpaid; only a test may mark it paid (markPaid), after which CompletePaidSubmission saves it.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class FormRoutes implements StandInBackend.Module {
    /** One saved form record. */
    public static final class Record {
        public final int groupId, formId;
        public final String mobile;
        public int status;
        public final Map<String, String> values = new LinkedHashMap<>();
        public JsonObject repeaters = new JsonObject();
        public final String createDate;

        Record(int groupId, int formId, String mobile, String createDate) {
            this.groupId = groupId;
            this.formId = formId;
            this.mobile = mobile;
            this.createDate = createDate;
        }
    }

    private static final Set<String> NOT_VALUES = Set.of("id", "formId", "groupId", "status", "_repeaters");

    /** The app reads the server's dates as Tehran time. */
    private static final java.time.ZoneId TEHRAN = java.time.ZoneId.of("Asia/Tehran");
    /** Forms by id; a test may add its own. */
    public JsonObject forms;
    private JsonObject options, provinces, lookups;
    public final Map<Integer, Record> records = new ConcurrentHashMap<>();
    /** Uploaded field files by server file name, and attachments as {recordId, file name}. */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    public final List<String[]> attachments = new CopyOnWriteArrayList<>();
    /** The largest attachment the server takes; a larger one is refused (413). */
    public int maxAttachBytes = 1 << 20;
    public final Map<Integer, Record> pending = new ConcurrentHashMap<>();
    private final Set<Integer> paid = ConcurrentHashMap.newKeySet();
    private final AtomicInteger nextId = new AtomicInteger(7001);
    private StandInBackend backend;

    @Override
    public void install(StandInBackend b) {
        backend = b;
        JsonObject data = b.dataJson("forms/forms.json").getAsJsonObject();
        forms = data.getAsJsonObject("forms");
        options = data.getAsJsonObject("options");
        provinces = data.getAsJsonObject("provinces");
        lookups = data.getAsJsonObject("lookups");

        b.get("api/pwa/GetTileDetails", this::tileDetails);
        b.post("api/FormElementsWithData", this::formElements);
        b.post("api/FormElements", this::formElements);
        b.post("api/SaveFormData", call -> save(call, call.intValue("id", 0)));
        b.post("api/MyRecords/Save", call -> save(call, call.intValue("formId", 0)));
        b.get("api/MyRecords/List", this::list);
        b.get("api/MyRecords/Get", call -> {
            Record r = own(call, call.intValue("groupId", 0));
            if (r == null) return Reply.json(result("0", "Record not found"));
            JsonObject o = result("1", "");
            o.add("data", detail(r));
            return Reply.json(o);
        });
        b.post("api/MyRecords/Delete", call -> {
            Record r = own(call, call.intValue("groupId", 0));
            if (r == null) return Reply.json(result("0", "Record not found"));
            records.remove(r.groupId);
            JsonObject o = new JsonObject();
            o.addProperty("result", 1);
            return Reply.json(o);
        });
        b.get("api/GetProfileAdditional", call -> Reply.json(result(String.valueOf(profileRecord(call.mobile)), "")));
        b.post("api/Forms/CompletePaidSubmission", call -> {
            int pendingId = call.intValue("pendingId", 0);
            Record r = pending.get(pendingId);
            if (r == null || !paid.contains(pendingId)) return Reply.json(result("-402", "Payment not verified"));
            pending.remove(pendingId);
            records.put(r.groupId, r);
            return Reply.json(result(String.valueOf(r.groupId), "Saved"));
        });
        b.post("api/UploadFile", call -> {
            byte[] file = call.files.get("file");
            String title = call.value("fileTitle");
            if (file == null || title == null) return Reply.json(400, result("0", "No file"));
            String ext = title.contains(".") ? title.substring(title.lastIndexOf('.')) : "";
            int id = nextId.getAndIncrement();
            String serverName = "form_" + id + ext;
            uploads.put(serverName, file);
            JsonObject o = result("1", "");
            JsonObject d = new JsonObject();
            d.addProperty("id", id);
            d.addProperty("serverFileName", serverName);
            o.add("data", d);
            return Reply.json(o);
        });
        b.post("api/AttachForm", call -> {
            Record r = records.get(call.intValue("id", 0));
            byte[] file = call.files.get("file");
            if (r == null || file == null) return Reply.json(404, result("0", "Record not found"));
            if (file.length > maxAttachBytes) return Reply.json(413, result("0", "File too large"));
            attachments.add(new String[]{String.valueOf(r.groupId), call.fileNames.get("file")});
            return Reply.json(result("1", "Attached"));
        });
        b.post("api/SearchFormData", call -> {
            String query = call.value("query") == null ? "" : call.value("query").toLowerCase();
            JsonArray all = options.has(call.value("formId")) ? options.getAsJsonArray(call.value("formId")) : new JsonArray();
            JsonArray found = new JsonArray();
            for (JsonElement e : all) {
                if (e.getAsJsonObject().get("text").getAsString().toLowerCase().contains(query)) found.add(e);
            }
            JsonObject o = result("1", "");
            o.add("data", found);
            return Reply.json(o);
        });
        b.get("api/Province/GetCitiesList", call -> {
            JsonObject p = provinces.getAsJsonObject(call.value("id"));
            return Reply.json(p == null ? new JsonArray() : p.getAsJsonArray("cities"));
        });
        b.get("api/Province/GetCitieInfo", call -> {
            String city = call.value("id");
            for (Map.Entry<String, JsonElement> p : provinces.entrySet()) {
                for (JsonElement c : p.getValue().getAsJsonObject().getAsJsonArray("cities")) {
                    if (!c.getAsJsonObject().get("id").getAsString().equals(city)) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("provinceId", Integer.parseInt(p.getKey()));
                    o.addProperty("province", p.getValue().getAsJsonObject().get("name").getAsString());
                    o.addProperty("city", c.getAsJsonObject().get("text").getAsString());
                    return Reply.json(o);
                }
            }
            return Reply.status(404);
        });
        b.get("api/Forms/Lookup", call -> {
            String key = call.value("key");
            return key != null && lookups.has(key) ? Reply.json(lookups.get(key)) : Reply.status(404);
        });
    }

    /** The user's record of the app's profile form (profileAdditional.profileFormId), 0 if none. */
    public int profileRecord(String mobile) {
        String profileForm = backend.module(SyncRoutes.class).profileAdditional().get("profileFormId").getAsString();
        int id = 0;
        for (Record r : records.values()) {
            if (String.valueOf(r.formId).equals(profileForm) && r.mobile != null && r.mobile.equals(mobile)) id = r.groupId;
        }
        return id;
    }

    /** Stores a record the user already has (as if sent earlier); returns its id. */
    public int seed(int formId, String mobile, Map<String, String> values) {
        Record r = new Record(nextId.getAndIncrement(), formId, mobile, java.time.LocalDateTime.now(TEHRAN).withNano(0).toString());
        r.status = 1;
        r.values.putAll(values);
        records.put(r.groupId, r);
        return r.groupId;
    }

    /** Marks a pending paid submission as paid (tests only: purchases stay unpaid otherwise). */
    public void markPaid(int pendingId) {
        paid.add(pendingId);
    }

    private Reply tileDetails(Call call) {
        int id = call.intValue("id", 0);
        JsonArray out = new JsonArray();
        for (JsonElement t : backend.module(SyncRoutes.class).tiles) {
            JsonObject tile = t.getAsJsonObject();
            if (tile.get("serverId").getAsInt() != id) continue;
            JsonObject d = new JsonObject();
            d.addProperty("id", id);
            d.add("eventData", tile.get("eventData"));
            out.add(d);
        }
        return Reply.json(out);
    }

    private Reply formElements(Call call) {
        JsonObject form = forms.getAsJsonObject(String.valueOf(call.intValue("formId", 0)));
        if (form == null) return Reply.json(result("0", "Form not found"));
        JsonObject copy = form.deepCopy();
        Record r = own(call, call.intValue("groupId", 0));
        copy.addProperty("groupId", r == null ? 0 : r.groupId);
        if (r != null) {
            for (JsonElement f : copy.getAsJsonArray("data")) {
                String v = r.values.get(f.getAsJsonObject().get("name").getAsString());
                if (v != null) f.getAsJsonObject().addProperty("value", v);
            }
        }
        JsonObject o = result("1", "");
        o.add("data", copy);
        return Reply.json(o);
    }

    private Reply save(Call call, int formId) {
        JsonObject form = forms.getAsJsonObject(String.valueOf(formId));
        if (form == null) return Reply.json(result("0", "Form not found"));
        int status = call.intValue("status", 1);
        Record existing = own(call, call.intValue("groupId", 0));
        Record r = new Record(existing != null ? existing.groupId : nextId.getAndIncrement(), formId, call.mobile,
                existing != null ? existing.createDate : java.time.LocalDateTime.now(TEHRAN).withNano(0).toString());
        r.status = status;
        call.fields.forEach((k, v) -> {
            if (!NOT_VALUES.contains(k)) r.values.put(k, v);
        });
        if (call.value("_repeaters") != null) r.repeaters = JsonParser.parseString(call.value("_repeaters")).getAsJsonObject();
        if (status == 1) {
            for (JsonElement f : form.getAsJsonArray("data")) {
                JsonObject field = f.getAsJsonObject();
                String rules = field.has("validationRules") ? field.get("validationRules").getAsString() : "";
                String value = r.values.get(field.get("name").getAsString());
                if (rules.contains("\"required\":true") && (value == null || value.isBlank())) {
                    return Reply.json(result("0", field.get("title").getAsString() + " is required"));
                }
            }
        }
        if (form.has("price") && form.get("price").getAsLong() > 0) {
            int pendingId = nextId.getAndIncrement();
            pending.put(pendingId, r);
            JsonObject o = result("-402", "Payment required");
            o.addProperty("paymentRequired", true);
            o.addProperty("pendingId", pendingId);
            o.addProperty("amount", form.get("price").getAsLong());
            JsonObject hint = new JsonObject();
            hint.addProperty("formId", formId);
            hint.addProperty("payWallet", true);
            hint.addProperty("payBank", true);
            hint.addProperty("allowDiscount", false);
            o.add("createInvoiceHint", hint);
            return Reply.json(o);
        }
        records.put(r.groupId, r);
        JsonObject o = result(String.valueOf(r.groupId), status == 0 ? "Draft saved" : "Saved");
        JsonObject d = new JsonObject();
        d.addProperty("groupId", r.groupId);
        o.add("data", d);
        return Reply.json(o);
    }

    private Reply list(Call call) {
        int formId = call.intValue("formId", 0), status = call.intValue("status", -1);
        List<Record> mine = new ArrayList<>();
        for (Record r : records.values()) {
            if (r.formId == formId && r.mobile != null && r.mobile.equals(call.mobile) && (status < 0 || r.status == status)) mine.add(r);
        }
        mine.sort((a, c) -> Integer.compare(c.groupId, a.groupId));
        JsonArray items = new JsonArray();
        for (Record r : mine) {
            JsonObject i = new JsonObject();
            i.addProperty("groupId", r.groupId);
            i.addProperty("status", r.status);
            i.addProperty("createDate", r.createDate);
            i.addProperty("formId", r.formId);
            items.add(i);
        }
        JsonObject d = new JsonObject();
        d.addProperty("total", items.size());
        d.addProperty("page", call.intValue("page", 1));
        d.addProperty("pageSize", call.intValue("pageSize", 30));
        d.add("items", items);
        JsonObject o = result("1", "");
        o.add("data", d);
        return Reply.json(o);
    }

    private JsonObject detail(Record r) {
        JsonObject d = new JsonObject();
        d.addProperty("groupId", r.groupId);
        d.addProperty("status", r.status);
        d.addProperty("formId", r.formId);
        JsonArray values = new JsonArray();
        r.values.forEach((k, v) -> {
            if (!k.matches("\\d+")) return;
            JsonObject val = new JsonObject();
            val.addProperty("elementId", Integer.parseInt(k));
            val.addProperty("value", v);
            values.add(val);
        });
        d.add("values", values);
        JsonArray rows = new JsonArray();
        int index = 0;
        for (Map.Entry<String, JsonElement> rep : r.repeaters.entrySet()) {
            for (JsonElement row : rep.getValue().getAsJsonArray()) {
                JsonObject out = new JsonObject();
                out.addProperty("groupId", r.groupId);
                out.addProperty("rowIndex", index++);
                JsonArray rv = new JsonArray();
                for (Map.Entry<String, JsonElement> cell : row.getAsJsonObject().entrySet()) {
                    JsonObject val = new JsonObject();
                    val.addProperty("elementId", Integer.parseInt(cell.getKey()));
                    val.addProperty("value", cell.getValue().getAsString());
                    rv.add(val);
                }
                out.add("values", rv);
                rows.add(out);
            }
        }
        d.add("repeaterRows", rows);
        return d;
    }

    /** The caller's own record with that id, or null. */
    private Record own(Call call, int groupId) {
        Record r = records.get(groupId);
        return r != null && r.mobile != null && r.mobile.equals(call.mobile) ? r : null;
    }

    private static JsonObject result(String result, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("message", message);
        return o;
    }
}
