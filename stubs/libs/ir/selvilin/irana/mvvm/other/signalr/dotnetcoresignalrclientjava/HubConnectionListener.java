// Stand-in for the vendored dotnetcore-signalr-client-java (not served): connection callbacks.
package ir.selvilin.irana.mvvm.other.signalr.dotnetcoresignalrclientjava;

public interface HubConnectionListener {
    void onConnected();

    void onDisconnected();

    void onMessage(HubMessage message);

    void onError(Exception exception);
}
