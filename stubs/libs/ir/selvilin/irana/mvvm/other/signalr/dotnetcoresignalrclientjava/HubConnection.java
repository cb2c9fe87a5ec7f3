// Stand-in for the vendored dotnetcore-signalr-client-java (not served): the hub connection that the app's code calls.
package ir.selvilin.irana.mvvm.other.signalr.dotnetcoresignalrclientjava;

public interface HubConnection {
    void connect();

    void disconnect();

    boolean isConnected();

    void invoke(String event, Object... parameters);

    void addListener(HubConnectionListener listener);

    void removeListener(HubConnectionListener listener);

    void subscribeToEvent(String eventName, HubEventListener eventListener);

    void unSubscribeFromEvent(String eventName, HubEventListener eventListener);
}
