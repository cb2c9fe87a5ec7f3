// Stand-in backend: the app's own server (https://api.example/ in ApiService) can't be had, so this
// small server answers on localhost the endpoints that the app's jobs call, and its two SignalR hubs
// (/AppuserHub, /ChatHub). It keeps its state in memory and computes each answer from the request and
// that state; the sample app it serves (tiles, pages, templates, settings, menus) is data in
// stubs/backend/data. Purchases always answer unpaid and the module licence ping always refuses.
// Start it from a test (StandInBackend.start(0)), or by itself: java ... standin.StandInBackend <port>.
//
// Modules: each area of the server is one class implementing Module (AppRoutes: licence ping;
// LoginRoutes: accounts, login code, sessions; SyncRoutes: sample app data, sync, base-data zips,
// files; AppHubRoutes: /AppuserHub; LogRoutes: usage logs). A module's install(backend) registers
// its routes with get/post/put/delete("api/Path/{param}", call -> Reply...) (path templates match
// case-insensitively; {param} lands in call.pathParams) and its hub handlers with
// backend.hub("ChatHub").on(target, ...); it keeps its own state in its fields. To add one: write
// the class in package standin and add a line `b.install(new XRoutes());` in start(). Modules reach
// each other with backend.module(X.class) (e.g. module(LoginRoutes.class).signedIn(call) for the
// caller's signed-in account); tests do the same.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class StandInBackend {
    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    /** A part of the server: installs its routes and hub handlers, and keeps its own state. */
    public interface Module {
        void install(StandInBackend backend);
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final Handler handler;

        Route(String method, String template, Handler handler) {
            this.method = method;
            this.handler = handler;
            names = new ArrayList<>();
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(template);
            StringBuilder regex = new StringBuilder();
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            regex.append(Pattern.quote(template.substring(last)));
            pattern = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
        }
    }

    private final MockWebServer server = new MockWebServer();
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, Hub> hubs = new LinkedHashMap<>();
    private final Map<Class<?>, Module> modules = new LinkedHashMap<>();
    public final Path data = Paths.get(System.getProperty("standin.data", "stubs/backend/data"));
    /** Every request, in order, as "METHOD path" (for tests and the start log). */
    public final List<String> log = new java.util.concurrent.CopyOnWriteArrayList<>();

    private StandInBackend() {
        hubs.put("appuserhub", new Hub("AppuserHub"));
        hubs.put("chathub", new Hub("ChatHub"));
    }

    public static StandInBackend start(int port) throws IOException {
        StandInBackend b = new StandInBackend();
        b.install(new AppRoutes());
        b.install(new LoginRoutes());
        b.install(new BackgroundRoutes()); // before SyncRoutes: serves the form zips under GetBaseData
        b.install(new SyncRoutes());
        b.install(new AppHubRoutes());
        b.install(new LogRoutes());
        b.install(new HomeRoutes());
        b.install(new ChatRoutes());
        b.install(new CallRoutes());
        b.install(new NoticeRoutes());
        b.install(new SocialRoutes());
        b.install(new CommentRoutes());
        b.install(new FormRoutes());
        b.install(new LmsRoutes());
        b.install(new CommerceRoutes());
        b.install(new ShellRoutes());
        b.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return b.dispatch(request);
            }
        });
        b.server.start(port);
        return b;
    }

    public void install(Module module) {
        modules.put(module.getClass(), module);
        module.install(this);
    }

    @SuppressWarnings("unchecked")
    public <T extends Module> T module(Class<T> type) {
        return (T) modules.get(type);
    }

    /** The base URL that the app's base-URL setting is pointed at, ending with a slash. */
    public String baseUrl() {
        return "http://localhost:" + server.getPort() + "/";
    }

    public Hub hub(String name) {
        return hubs.get(name.toLowerCase());
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    public void get(String path, Handler h) { routes.add(new Route("GET", path, h)); }
    public void post(String path, Handler h) { routes.add(new Route("POST", path, h)); }
    public void put(String path, Handler h) { routes.add(new Route("PUT", path, h)); }
    public void delete(String path, Handler h) { routes.add(new Route("DELETE", path, h)); }

    /** A JSON file of the sample app in stubs/backend/data. */
    public JsonElement dataJson(String file) {
        try {
            return JsonParser.parseString(Files.readString(data.resolve(file), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private MockResponse dispatch(RecordedRequest request) {
        try {
            Call call = new Call(request);
            log.add(call.method + " " + call.path);
            String first = call.path.contains("/") ? call.path.substring(0, call.path.indexOf('/')) : call.path;
            Hub hub = hubs.get(first.toLowerCase());
            if (hub != null) return new MockResponse().withWebSocketUpgrade(hub.listener(call.query));
            for (Route r : routes) {
                if (!r.method.equals(call.method)) continue;
                Matcher m = r.pattern.matcher(call.path);
                if (!m.matches()) continue;
                for (int i = 0; i < r.names.size(); i++) call.pathParams.put(r.names.get(i), m.group(i + 1));
                Reply reply = r.handler.handle(call);
                return new MockResponse().setResponseCode(reply.status)
                        .setHeader("Content-Type", reply.contentType).setBody(new okio.Buffer().write(reply.body));
            }
            return new MockResponse().setResponseCode(404);
        } catch (Exception e) {
            e.printStackTrace();
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    public static void main(String[] args) throws Exception {
        StandInBackend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in backend at " + b.baseUrl());
        Thread.currentThread().join();
    }
}
