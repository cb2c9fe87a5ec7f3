// Stand-in backend (the app's own server can't be had): one HTTP request as the routes see it.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class Call {
    public final String method;
    /** The path without the leading slash and without the query, e.g. "api/Login". */
    public final String path;
    public final Map<String, String> query = new LinkedHashMap<>();
    public final Map<String, String> pathParams = new LinkedHashMap<>();
    /** Text fields of a multipart or url-encoded body. */
    public final Map<String, String> fields = new LinkedHashMap<>();
    /** File parts of a multipart body: field name to bytes. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public final Map<String, String> fileNames = new LinkedHashMap<>();
    public final Headers headers;
    public final byte[] body;
    /** The caller's mobile number, from the token header (or query) that the app builds with its key. */
    public final String mobile;

    Call(RecordedRequest request) throws IOException {
        method = request.getMethod();
        String target = request.getPath() == null ? "/" : request.getPath();
        int q = target.indexOf('?');
        String p = q < 0 ? target : target.substring(0, q);
        while (p.startsWith("/")) p = p.substring(1);
        path = p;
        if (q >= 0) parseForm(target.substring(q + 1), query);
        headers = request.getHeaders();
        body = request.getBody().readByteArray();
        String type = headers.get("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            try (MultipartReader reader = new MultipartReader(new Buffer().write(body), MediaType.get(type).parameter("boundary"))) {
                MultipartReader.Part part;
                while ((part = reader.nextPart()) != null) {
                    String disposition = part.headers().get("Content-Disposition");
                    String name = param(disposition, "name"), file = param(disposition, "filename");
                    byte[] bytes = part.body().readByteArray();
                    if (file != null) {
                        files.put(name, bytes);
                        fileNames.put(name, file);
                    } else {
                        fields.put(name, new String(bytes, StandardCharsets.UTF_8));
                    }
                }
            }
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), fields);
        }
        String token = headers.get("token") != null ? headers.get("token") : query.get("token");
        mobile = Crypto.decrypt(token);
    }

    private static String param(String disposition, String key) {
        if (disposition == null) return null;
        for (String piece : disposition.split(";")) {
            String s = piece.trim();
            if (s.startsWith(key + "=")) return s.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static void parseForm(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int e = pair.indexOf('=');
            String k = e < 0 ? pair : pair.substring(0, e), v = e < 0 ? "" : pair.substring(e + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** Whether the body is JSON (a JSON type, or no type and a body that starts like JSON). */
    public boolean isJson() {
        String type = headers.get("Content-Type");
        if (type != null) return type.contains("json");
        String t = text().trim();
        return t.startsWith("{") || t.startsWith("[");
    }

    public JsonElement json() {
        String t = text();
        return t.isBlank() ? new JsonObject() : JsonParser.parseString(t);
    }

    public JsonObject jsonObject() {
        JsonElement e = json();
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** A value from the path, the query, the form fields or a JSON body, in that order. */
    public String value(String name) {
        if (pathParams.containsKey(name)) return pathParams.get(name);
        if (query.containsKey(name)) return query.get(name);
        if (fields.containsKey(name)) return fields.get(name);
        if (!isJson()) return null;
        JsonElement e = json();
        if (e.isJsonObject() && e.getAsJsonObject().has(name) && !e.getAsJsonObject().get(name).isJsonNull()) {
            JsonElement v = e.getAsJsonObject().get(name);
            return v.isJsonPrimitive() ? v.getAsString() : v.toString();
        }
        return null;
    }

    public int intValue(String name, int orElse) {
        String v = value(name);
        try {
            return v == null ? orElse : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return orElse;
        }
    }
}
