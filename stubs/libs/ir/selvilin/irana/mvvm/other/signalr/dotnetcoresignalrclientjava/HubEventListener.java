// Stand-in for the vendored dotnetcore-signalr-client-java (not served): a listener for one hub target.
package ir.selvilin.irana.mvvm.other.signalr.dotnetcoresignalrclientjava;

public interface HubEventListener {
    void onEventMessage(HubMessage message);
}
