// Stand-in backend: the module licence ping, which always refuses (403), and the app-wide answers
// that the other modules build on.
package standin;

public final class AppRoutes implements StandInBackend.Module {
    @Override
    public void install(StandInBackend b) {
        // licensed-only modules stay off: the licence server refuses every probe
        b.get("api/modules/{key}/ping", call -> Reply.status(403));
    }
}
