// Stand-in backend (the app's own server can't be had): the accounts and their sign-in. GET api/Login
// issues a six-digit code for the caller's mobile (named by the token) and "texts" it: the message
// goes to the SMS outbox here (and the server's console), where a test reads it (smsTo / issuedCode)
// and hands it to the app as the SMS User Consent flow would. POST api/Login checks the code, registers a new user with the
// names sent (the answers to the app's extra profile form sent with them become the user's record
// of that form in FormRoutes), and signs this device in; api/Logout signs it out,
// api/Session/Validate tells whether it is still signed in, api/GetDevice gives the server's number
// for the device. Google sign-in (api/GmailLogin) names the user by the Google address and accepts
// the ID tokens that the Google side (googleIdToken, played by a test) issued for that address.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class LoginRoutes implements StandInBackend.Module {
    /** One user of the app, known by the mobile number. */
    public static final class Account {
        public final String mobile;
        public final int appUserId;
        public String fname = "", lname = "", birthDate = "", pic = "";
        public int score;
        /** The access group the user works in (0: none chosen yet, the app's first group is used). */
        public int accessId;
        /** Tile ids the user has bought. Nothing here adds to it: purchases stay unpaid. */
        public final Set<String> purchasedTiles = new LinkedHashSet<>();
        public final Set<Integer> favs = new LinkedHashSet<>(), bookmarks = new LinkedHashSet<>();
        public String firebaseId = "";
        /** Set when the account is suspended: the message that GlobalSync sends. */
        public String suspendMessage;
        /** The device ids (deviceId header) signed in, and the server's number for each device. */
        final Set<String> signedIn = ConcurrentHashMap.newKeySet();
        final Map<String, Integer> devices = new ConcurrentHashMap<>();

        Account(String mobile, int appUserId) {
            this.mobile = mobile;
            this.appUserId = appUserId;
        }
    }

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /** ID tokens that Google issued (googleIdToken), and the address each names. */
    private final Map<String, String> googleTokens = new ConcurrentHashMap<>();
    /** Every text "sent": {mobile, message}, oldest first. */
    public final List<String[]> sms = new CopyOnWriteArrayList<>();
    private final AtomicInteger nextUserId = new AtomicInteger(1001), nextDeviceId = new AtomicInteger(1);
    private final SecureRandom random = new SecureRandom();
    private StandInBackend backend;

    @Override
    public void install(StandInBackend b) {
        backend = b;
        b.get("api/Login", this::requestCode);
        b.post("api/Login", this::confirmCode);
        // Google sign-in: the caller is named by its Google address (the token's mobile); GET tells
        // a new address (1) from a known one (2), POST signs in with an ID token that Google issued
        b.get("api/GmailLogin", call -> {
            if (call.mobile == null || !call.mobile.contains("@")) return Reply.json(result("-1", "invalid account"));
            Account a = accounts.get(call.mobile);
            JsonObject reply = result(a != null ? "2" : "1", "");
            SyncRoutes sync = backend.module(SyncRoutes.class);
            reply.add("accessGroups", sync.accessGroups(a == null ? 0 : sync.accessOf(a)));
            return Reply.json(reply);
        });
        b.post("api/GmailLogin", call -> {
            String email = googleTokens.get(trimmed(call.value("idToken")));
            if (email == null || !email.equals(call.mobile)) return Reply.json(result("0", "invalid Google token"));
            String fname = trimmed(call.value("fname")), lname = trimmed(call.value("lname"));
            Account a = accounts.get(email);
            if (a == null && (fname.isEmpty() || lname.isEmpty())) return Reply.json(result("0", "name and family are required"));
            if (a == null) accounts.put(email, a = new Account(email, nextUserId.getAndIncrement()));
            if (!fname.isEmpty()) a.fname = fname;
            if (!lname.isEmpty()) a.lname = lname;
            return signInReply(a, call);
        });
        b.post("api/Logout", call -> {
            Account a = accounts.get(String.valueOf(call.mobile));
            if (a != null) a.signedIn.remove(device(call));
            return Reply.json(result("1", "signed out"));
        });
        b.get("api/Session/Validate", call -> Reply.json(signedIn(call) != null
                ? result("1", "valid") : result("-401", "SESSION_REVOKED")));
        b.post("api/GetDevice", call -> {
            String mobile = call.value("mobile") != null && !call.value("mobile").isEmpty() ? call.value("mobile") : call.mobile;
            Account a = mobile == null ? null : accounts.get(mobile);
            if (a == null) return Reply.json(result("-1", "unknown user"));
            return Reply.json(result("1", String.valueOf(serverDeviceId(a, device(call)))));
        });
    }

    /** Google's side of a sign-in: an ID token for the address, which api/GmailLogin then accepts. */
    public String googleIdToken(String email) {
        String token = "google-" + random.nextLong();
        googleTokens.put(token, email);
        return token;
    }

    /** The code last issued to this mobile and not used yet, or null. */
    public String issuedCode(String mobile) {
        return codes.get(mobile);
    }

    /** The last text sent to this mobile, or null. */
    public String smsTo(String mobile) {
        String last = null;
        for (String[] m : sms) if (m[0].equals(mobile)) last = m[1];
        return last;
    }

    /** Registers a user (as an earlier sign-up on another device did); this device is not signed in. */
    public Account register(String mobile, String fname, String lname) {
        Account a = accounts.computeIfAbsent(mobile, m -> new Account(m, nextUserId.getAndIncrement()));
        a.fname = fname;
        a.lname = lname;
        return a;
    }

    /** Signs the device in to the user's account, as a login on it did earlier. */
    public void signIn(String mobile, String device) {
        Account a = register(mobile, "Sara", "Ahmadi");
        a.signedIn.add(device);
        serverDeviceId(a, device);
    }

    public Account account(String mobile) {
        return mobile == null ? null : accounts.get(mobile);
    }

    /** The caller's account when this device is signed in to it, else null. */
    public Account signedIn(Call call) {
        Account a = account(call.mobile);
        return a != null && a.signedIn.contains(device(call)) ? a : null;
    }

    /** Signs every device of the user out and tells the app over its hub to log out. */
    public void revoke(String mobile) {
        Account a = account(mobile);
        if (a != null) a.signedIn.clear();
        backend.hub("AppuserHub").sendToUser(mobile, "forceLogout", result("-401", "SESSION_REVOKED"));
    }

    public int serverDeviceId(Account a, String device) {
        return a.devices.computeIfAbsent(device, d -> nextDeviceId.getAndIncrement());
    }

    static String device(Call call) {
        String d = call.headers.get("deviceId");
        return d == null ? "" : d;
    }

    static JsonObject result(String result, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("message", message);
        return o;
    }

    private Reply requestCode(Call call) {
        String mobile = call.mobile;
        if (mobile == null || !mobile.matches("09\\d{9}")) return Reply.json(result("-1", "invalid mobile number"));
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        codes.put(mobile, code);
        String text = "Irana code: " + code;
        sms.add(new String[]{mobile, text});
        System.out.println("stand-in SMS to " + mobile + ": " + text);
        Account a = accounts.get(mobile);
        JsonObject reply = result(a != null ? "2" : "1", "code sent");
        SyncRoutes sync = backend.module(SyncRoutes.class);
        reply.add("accessGroups", sync.accessGroups(a == null ? 0 : sync.accessOf(a)));
        return Reply.json(reply);
    }

    private Reply confirmCode(Call call) {
        String mobile = call.mobile;
        String sent = call.value("vCode") == null ? "" : call.value("vCode").trim();
        String issued = mobile == null ? null : codes.get(mobile);
        if (issued == null || !issued.equals(sent)) return Reply.json(result("0", "wrong code"));
        String fname = trimmed(call.value("fname")), lname = trimmed(call.value("lname"));
        Account a = accounts.get(mobile);
        if (a == null && (fname.isEmpty() || lname.isEmpty())) return Reply.json(result("0", "name and family are required"));
        codes.remove(mobile);
        SyncRoutes sync = backend.module(SyncRoutes.class);
        if (a == null) {
            a = new Account(mobile, nextUserId.getAndIncrement());
            JsonObject profile = sync.app().getAsJsonObject("profile");
            a.pic = profile.get("pic").getAsString();
            a.score = profile.get("score").getAsInt();
            accounts.put(mobile, a);
        }
        if (!fname.isEmpty()) a.fname = fname;
        if (!lname.isEmpty()) a.lname = lname;
        String birthDate = trimmed(call.value("birthDate"));
        if (!birthDate.isEmpty()) a.birthDate = birthDate;
        // the answers to the app's extra profile form become the user's record of it
        Map<String, String> answers = new LinkedHashMap<>();
        for (Map.Entry<String, String> f : call.fields.entrySet()) {
            if (!Set.of("vCode", "fname", "lname", "birthDate").contains(f.getKey())) answers.put(f.getKey(), f.getValue());
        }
        int profileForm = sync.profileAdditional().get("profileFormId").getAsInt();
        if (!answers.isEmpty() && profileForm > 0) backend.module(FormRoutes.class).seed(profileForm, mobile, answers);
        return signInReply(a, call);
    }

    /** Signs the calling device in to the account and answers with what the app stores of it. */
    private Reply signInReply(Account a, Call call) {
        SyncRoutes sync = backend.module(SyncRoutes.class);
        a.signedIn.add(device(call));
        serverDeviceId(a, device(call));

        JsonObject reply = result("1", "signed in");
        reply.addProperty("userId", a.appUserId);
        reply.addProperty("fname", a.fname);
        reply.addProperty("lname", a.lname);
        reply.addProperty("profileAdditionalId", backend.module(FormRoutes.class).profileRecord(a.mobile));
        JsonArray invoices = new JsonArray();
        for (String tileId : a.purchasedTiles) {
            JsonObject bought = new JsonObject();
            bought.addProperty("keyData", "buyTile");
            bought.addProperty("valueData", tileId);
            bought.addProperty("status", 1);
            invoices.add(bought);
        }
        reply.add("successInvoiceList", invoices);
        JsonObject profileSettings = new JsonObject();
        profileSettings.addProperty("id", 0);
        profileSettings.addProperty("showVideoCallIcon", sync.extraData().get("videoCall").getAsBoolean());
        reply.add("profileSettings", profileSettings);
        JsonObject desc = new JsonObject();
        if (!a.birthDate.isEmpty()) desc.addProperty("birthDate", a.birthDate);
        reply.addProperty("desc", desc.toString());
        reply.add("intro", sync.app().getAsJsonArray("intro"));
        return Reply.json(reply);
    }

    private static String trimmed(String s) {
        return s == null ? "" : s.trim();
    }
}
