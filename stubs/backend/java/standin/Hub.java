// Stand-in backend (the app's own server can't be had): a SignalR hub over a WebSocket, speaking the
// JSON hub protocol (records ended by 0x1E: handshake, invocations, pings, close).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public final class Hub {
    private static final String RS = "\u001e";

    /** One connected client, with the query of its hub URL and the mobile number its token names. */
    public static final class Connection {
        public final Map<String, String> query;
        public final String mobile;
        final WebSocket socket;
        boolean handshaken;

        Connection(Map<String, String> query, WebSocket socket) {
            this.query = query;
            this.mobile = Crypto.decrypt(query.get("token"));
            this.socket = socket;
        }
    }

    public interface Handler {
        void handle(Connection from, JsonArray arguments);
    }

    public final String path;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    public final List<Connection> connections = new CopyOnWriteArrayList<>();

    Hub(String path) {
        this.path = path;
    }

    public void on(String target, Handler handler) {
        handlers.put(target, handler);
    }

    WebSocketListener listener(Map<String, String> query) {
        return new WebSocketListener() {
            Connection connection;

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                connection = new Connection(query, webSocket);
                connections.add(connection);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                for (String record : text.split(RS)) {
                    if (!record.isBlank()) onRecord(connection, JsonParser.parseString(record).getAsJsonObject());
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                connections.remove(connection);
                webSocket.close(1000, null);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                connections.remove(connection);
            }
        };
    }

    private void onRecord(Connection c, JsonObject record) {
        // The first record is taken as the handshake whatever it holds and is always answered with
        // an empty object, whereas a SignalR server answers an unsupported protocol or version
        // with an error.
        if (!c.handshaken) { // {"protocol":"json","version":1}
            c.handshaken = true;
            c.socket.send("{}" + RS);
            return;
        }
        int type = record.has("type") ? record.get("type").getAsInt() : 0;
        if (type == 1) {
            String target = record.get("target").getAsString();
            JsonArray args = record.has("arguments") ? record.getAsJsonArray("arguments") : new JsonArray();
            Handler h = handlers.get(target);
            if (h != null) h.handle(c, args);
            // A completion goes back even when no handler is registered for the target, and it
            // never carries an error or result, whereas a SignalR server completes a call to an
            // unknown method with an error.
            if (record.has("invocationId")) {
                JsonObject done = new JsonObject();
                done.addProperty("type", 3);
                done.add("invocationId", record.get("invocationId"));
                c.socket.send(done + RS);
            }
        } else if (type == 7) {
            connections.remove(c);
            c.socket.close(1000, null);
        }
    }

    /** Invokes target on one client with the given arguments (each serialised as JSON). */
    public void send(Connection to, String target, Object... arguments) {
        JsonObject message = new JsonObject();
        message.addProperty("type", 1);
        message.addProperty("target", target);
        JsonArray args = new JsonArray();
        for (Object a : arguments) args.add(a instanceof JsonElement ? (JsonElement) a : Reply.GSON.toJsonTree(a));
        message.add("arguments", args);
        to.socket.send(message + RS);
    }

    /** Invokes target on every connection of the user with this mobile number. */
    public void sendToUser(String mobile, String target, Object... arguments) {
        for (Connection c : connections) if (mobile != null && mobile.equals(c.mobile)) send(c, target, arguments);
    }

    public void broadcast(String target, Object... arguments) {
        for (Connection c : connections) send(c, target, arguments);
    }
}
