// Stand-in for the vendored dotnetcore-signalr-client-java (not served): a SignalR hub connection over a
// WebSocket (OkHttp), speaking SignalR's JSON hub protocol (records ended by 0x1E; handshake, invocation,
// ping and close messages). It connects to the hub URL directly, without the negotiate round trip.
package ir.selvilin.irana.mvvm.other.signalr.dotnetcoresignalrclientjava;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WebSocketHubConnectionP2 implements HubConnection {
    private static final char RECORD_SEPARATOR = '\u001e';
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String hubUrl;
    private final String authHeader;
    private final Gson gson = new Gson();
    private final List<HubConnectionListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, List<HubEventListener>> eventListeners = new ConcurrentHashMap<>();
    private volatile WebSocket webSocket;
    private volatile boolean connected;

    public WebSocketHubConnectionP2(String hubUrl, String authHeader) {
        this.hubUrl = hubUrl;
        this.authHeader = authHeader;
    }

    @Override
    public synchronized void connect() {
        if (webSocket != null) return;
        Request.Builder request = new Request.Builder().url(hubUrl); // OkHttp upgrades http(s) to a WebSocket
        if (authHeader != null && !authHeader.isEmpty()) request.header("Authorization", "Bearer " + authHeader);
        webSocket = CLIENT.newWebSocket(request.build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                socket.send("{\"protocol\":\"json\",\"version\":1}" + RECORD_SEPARATOR);
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                for (String record : text.split(String.valueOf(RECORD_SEPARATOR))) {
                    if (!record.isEmpty()) onRecord(record);
                }
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                closed();
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                boolean wasConnected = connected;
                webSocket = null;
                connected = false;
                Exception e = t instanceof Exception ? (Exception) t : new Exception(t);
                for (HubConnectionListener l : listeners) l.onError(e);
                if (wasConnected) for (HubConnectionListener l : listeners) l.onDisconnected();
            }
        });
    }

    private void onRecord(String record) {
        JsonObject json = JsonParser.parseString(record).getAsJsonObject();
        if (!connected && !json.has("type")) { // handshake answer: {} or {"error": ...}
            if (json.has("error")) {
                Exception e = new Exception(json.get("error").getAsString());
                for (HubConnectionListener l : listeners) l.onError(e);
                return;
            }
            connected = true;
            for (HubConnectionListener l : listeners) l.onConnected();
            return;
        }
        int type = json.has("type") ? json.get("type").getAsInt() : 0;
        if (type == 1) { // invocation
            JsonArray args = json.has("arguments") ? json.getAsJsonArray("arguments") : new JsonArray();
            JsonElement[] arguments = new JsonElement[args.size()];
            for (int i = 0; i < arguments.length; i++) arguments[i] = args.get(i);
            String id = json.has("invocationId") ? json.get("invocationId").getAsString() : null;
            HubMessage message = new HubMessage(id, json.get("target").getAsString(), arguments);
            for (HubConnectionListener l : listeners) l.onMessage(message);
            List<HubEventListener> subscribed = eventListeners.get(message.getTarget());
            if (subscribed != null) for (HubEventListener l : subscribed) l.onEventMessage(message);
        } else if (type == 7) { // close
            WebSocket socket = webSocket;
            if (socket != null) socket.close(1000, null);
            closed();
        }
    }

    private void closed() {
        boolean wasConnected = connected;
        webSocket = null;
        connected = false;
        if (wasConnected) for (HubConnectionListener l : listeners) l.onDisconnected();
    }

    @Override
    public synchronized void disconnect() {
        WebSocket socket = webSocket;
        if (socket != null) {
            socket.send("{\"type\":7}" + RECORD_SEPARATOR);
            socket.close(1000, null);
        }
        closed();
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void invoke(String event, Object... parameters) {
        WebSocket socket = webSocket;
        if (!connected || socket == null) throw new IllegalStateException("Not connected to the hub");
        JsonObject message = new JsonObject();
        message.addProperty("type", 1);
        message.addProperty("target", event);
        JsonArray arguments = new JsonArray();
        for (Object p : parameters) arguments.add(gson.toJsonTree(p));
        message.add("arguments", arguments);
        socket.send(gson.toJson(message) + RECORD_SEPARATOR);
    }

    @Override
    public void addListener(HubConnectionListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(HubConnectionListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void subscribeToEvent(String eventName, HubEventListener eventListener) {
        eventListeners.computeIfAbsent(eventName, k -> new CopyOnWriteArrayList<>()).add(eventListener);
    }

    @Override
    public void unSubscribeFromEvent(String eventName, HubEventListener eventListener) {
        List<HubEventListener> subscribed = eventListeners.get(eventName);
        if (subscribed != null) subscribed.remove(eventListener);
    }
}
