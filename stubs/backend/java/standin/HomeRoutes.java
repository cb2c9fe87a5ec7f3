// Stand-in backend (the app's own server can't be had): the routes the home page's tiles call that are
// not login or sync. A priced tile's purchase check (api/ApanTiles/CheckPurchaseStatus) answers from
// the account's purchased tiles, which nothing here adds to, so every tile stays unpaid; the wallet
// deduction is refused. The toolbar search's categories come from data/home/search.json; feedback
// (api/AddFeedback) and event sign-ups (api/Events/Register, the sample app's Request tile) are kept
// per user in memory. The multi-roulette reads its questions and pictures as rows of two forms
// (GET api/FormData; the sample rows are data/home/roulette.json, any other form's rows are the records
// FormRoutes keeps) and saves each spin with api/SaveFormData (FormRoutes) into its answer form, which
// this module adds to FormRoutes' forms; api/Roulette answers the question ids the caller has answered.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HomeRoutes implements StandInBackend.Module {
    /** Feedback received: {mobile, tileId, text}, oldest first. */
    public final List<String[]> feedback = new CopyOnWriteArrayList<>();
    /** Event sign-ups: mobile to the event ids. */
    public final Map<String, Set<String>> registrations = new ConcurrentHashMap<>();
    private StandInBackend backend;
    private JsonObject roulette;

    @Override
    public void install(StandInBackend b) {
        backend = b;
        b.get("api/ApanTiles/CheckPurchaseStatus", call -> {
            LoginRoutes.Account a = login().signedIn(call);
            if (a == null) return Reply.status(401);
            boolean bought = a.purchasedTiles.contains(call.value("tileId"));
            JsonObject reply = new JsonObject();
            reply.addProperty("isPurchased", bought);
            reply.addProperty("isDeducted", bought);
            reply.addProperty("statusCode", bought ? 1 : 0);
            reply.addProperty("message", bought ? "" : "Not bought yet");
            reply.add("offers", new JsonArray());
            reply.addProperty("suggestPlanPurchase", false);
            return Reply.json(reply);
        });
        // no wallet here pays for a tile
        b.post("api/ApanTiles/DeductFromWallet", call -> Reply.json(status("-2", "Not enough credit in the wallet")));
        b.get("api/SearchSettingApi", call -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("result", "1");
            reply.add("data", b.dataJson("home/search.json").getAsJsonObject().getAsJsonArray("categories"));
            return Reply.json(reply);
        });
        b.post("api/AddFeedback", call -> {
            LoginRoutes.Account a = login().signedIn(call);
            if (a == null) return Reply.json(status("-401", "SESSION_REVOKED"));
            String text = call.value("text");
            if (text == null || text.isBlank()) return Reply.json(status("0", "Write your feedback first"));
            feedback.add(new String[]{a.mobile, String.valueOf(call.value("tileid")), text});
            return Reply.json(status("1", "Thanks for your feedback"));
        });
        b.get("api/FormData", call -> {
            int formId = call.intValue("formid", 0);
            JsonArray rows = roulette().getAsJsonObject("rows").getAsJsonArray(String.valueOf(formId));
            if (rows == null) {
                rows = new JsonArray();
                for (Map.Entry<Integer, FormRoutes.Record> e : forms().records.entrySet()) {
                    if (e.getValue().formId != formId) continue;
                    JsonObject row = new JsonObject();
                    row.addProperty("Id", e.getKey());
                    e.getValue().values.forEach(row::addProperty);
                    rows.add(row);
                }
            }
            return Reply.json(rows);
        });
        b.post("api/Roulette", call -> {
            LoginRoutes.Account a = login().signedIn(call);
            if (a == null) return Reply.json(status("-401", "SESSION_REVOKED"));
            JsonObject body = call.jsonObject();
            int formId = body.has("formId") ? body.get("formId").getAsInt() : 0;
            String imagesForm = body.has("imagesApiFormId") ? body.get("imagesApiFormId").getAsString() : "";
            String imageElement = body.has("imageFormElement") ? body.get("imageFormElement").getAsString() : "image";
            String questionElement = body.has("imageQuestionIdFormElement") ? body.get("imageQuestionIdFormElement").getAsString() : "questionId";
            JsonArray images = roulette().getAsJsonObject("rows").getAsJsonArray(imagesForm);
            Set<Integer> answered = new java.util.LinkedHashSet<>();
            for (FormRoutes.Record r : forms().records.values()) {
                if (r.formId != formId || !a.mobile.equals(r.mobile) || images == null) continue;
                for (com.google.gson.JsonElement image : images) {
                    JsonObject row = image.getAsJsonObject();
                    if (row.has(imageElement) && row.get(imageElement).getAsString().equals(r.values.get(imageElement))) {
                        answered.add(Integer.parseInt(row.get(questionElement).getAsString()));
                    }
                }
            }
            JsonObject reply = status("1", "");
            JsonArray ids = new JsonArray();
            answered.forEach(ids::add);
            reply.add("data", ids);
            return Reply.json(reply);
        });
        b.post("api/Events/Register", call -> {
            LoginRoutes.Account a = login().signedIn(call);
            if (a == null) return Reply.json(status("-401", "SESSION_REVOKED"));
            String event = call.value("eventId");
            if (event == null) return Reply.json(status("-1", "No event named"));
            boolean added = registrations.computeIfAbsent(a.mobile, k -> ConcurrentHashMap.newKeySet()).add(event);
            return Reply.json(added ? status("1", "Registered") : status("-1", "You are already registered"));
        });
    }

    /** The roulette's sample rows; its answer form is put into FormRoutes' forms on first use. */
    private synchronized JsonObject roulette() {
        if (roulette == null) {
            roulette = backend.dataJson("home/roulette.json").getAsJsonObject();
            JsonObject answer = roulette.getAsJsonObject("answerForm");
            forms().forms.add(answer.get("id").getAsString(), answer.getAsJsonObject("form"));
        }
        return roulette;
    }

    private FormRoutes forms() {
        return backend.module(FormRoutes.class);
    }

    private LoginRoutes login() {
        return backend.module(LoginRoutes.class);
    }

    /** The app's status answer: {result, msg}. */
    static JsonObject status(String result, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("msg", msg);
        return o;
    }
}
