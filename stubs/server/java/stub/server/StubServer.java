/*
 * Stand-in for the app's own backend server (the real server can't be had). Not built into the app:
 * it runs for the start and the tests only. HTTPS on 127.0.0.1 with the self-signed keystore made
 * by the build; every request is a JSON body carrying the h_* header fields and `session`; every
 * answer is the envelope {"ret":1,"data":{...}} or {"ret":code,"msg":"...","data":{...}}.
 * State lives in memory (Store), seeded from stubs/server/seed.json.
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    public static final int RET_OK = 1;
    public static final int ERR_PARAM = -1;
    public static final int ERR_SESSION = -11;
    public static final int ERR_POST_DELETED = -2009;

    /** One server path: gets the call, returns the payload put under "data" (null gives {}). */
    public interface Handler {
        Object handle(Call call) throws ApiError;
    }

    /** Thrown by a handler to answer {"ret":code,"msg":msg,"data":data}. */
    public static class ApiError extends Exception {
        public final int code;
        public final JSONObject data;

        public ApiError(int code, String msg) {
            this(code, msg, new JSONObject());
        }

        public ApiError(int code, String msg, JSONObject data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    /** A request as the handlers see it. user is null when the session is unknown (open paths only). */
    public static class Call {
        public final StubServer server;
        public final Store store;
        public final String path;
        public final JSONObject body;
        public final String session;
        public final JSONObject user;

        Call(StubServer server, String path, JSONObject body, JSONObject user) {
            this.server = server;
            this.store = server.store;
            this.path = path;
            this.body = body;
            this.session = body.getString("session");
            this.user = user;
        }

        /** An h_* header field of the body (e.g. "h_did"). */
        public String header(String name) {
            return body.getString(name);
        }

        public String str(String key) throws ApiError {
            String v = body.getString(key);
            if (v == null || v.isEmpty()) {
                throw new ApiError(ERR_PARAM, "missing parameter: " + key);
            }
            return v;
        }

        public String str(String key, String def) {
            String v = body.getString(key);
            return v == null || v.isEmpty() ? def : v;
        }

        public long num(String key, long def) {
            Long v = body.getLong(key);
            return v == null ? def : v;
        }

        public String uid() {
            return user == null ? null : user.getString("uid");
        }
    }

    private static final class Route {
        final Handler handler;
        final boolean open;

        Route(Handler handler, boolean open) {
            this.handler = handler;
            this.open = open;
        }
    }

    public final Store store;
    /** The last request body received on each path, as the app sent it (for the tests to read). */
    public final Map<String, JSONObject> lastBodies = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpsServer http;
    private ExecutorService executor;

    /** port 0 takes a free port. Seed and keystore from the settings (see Store.load, keyStore()). */
    public StubServer(int port) throws Exception {
        this(port, Store.load());
    }

    public StubServer(int port, Store store) throws Exception {
        this.store = store;
        http = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        http.createContext("/", this::dispatch);
        store.web = "https://" + address();
        BaseRoutes.install(this);
        AccountRoutes.install(this);
        MeRoutes.install(this);
        StartRoutes.install(this);
        FeedRoutes.install(this);
        CommunityRoutes.install(this);
        WalletRoutes.install(this);
        UploadRoutes.install(this);
        CreateRoutes.install(this);
        DetailRoutes.install(this);
        MarketRoutes.install(this);
        WebRoutes.install(this);
    }

    /** Adds a path that needs a known session (an unknown one is answered with -11). */
    public void route(String path, Handler handler) {
        routes.put(path, new Route(handler, false));
    }

    /** Adds a path answered by the handler itself, outside the JSON envelope (e.g. a file upload). */
    public void raw(String path, com.sun.net.httpserver.HttpHandler handler) {
        http.createContext(path, handler);
    }

    /** The handler installed for a path, or null (to extend a path another part serves). */
    public Handler handler(String path) {
        Route r = routes.get(path);
        return r == null ? null : r.handler;
    }

    /** Adds a path that also answers without a session. */
    public void open(String path, Handler handler) {
        routes.put(path, new Route(handler, true));
    }

    public StubServer start() {
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "127.0.0.1:PORT", as the app keeps it in key_domain_api / key_domain_web. */
    public String address() {
        return "127.0.0.1:" + port();
    }

    /** Ends a session on the server side: its next request is answered with -11. */
    public void expireSession(String session) {
        synchronized (store) {
            store.sessions.remove(session);
        }
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().trim();
            Route route = routes.get(path);
            if (route == null) {
                System.err.println("stub server: unknown path " + path);
                send(ex, 404, "{\"ret\":-404,\"msg\":\"unknown path " + path + "\",\"data\":{}}");
                return;
            }
            byte[] raw;
            try (InputStream in = ex.getRequestBody()) {
                raw = in.readAllBytes();
            }
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            JSONObject reply = new JSONObject(true);
            try {
                JSONObject body = text.isEmpty() ? new JSONObject() : JSON.parseObject(text);
                lastBodies.put(path, body);
                Object data;
                synchronized (store) {
                    JSONObject user = store.userBySession(body.getString("session"));
                    if (user == null && !route.open) {
                        throw new ApiError(ERR_SESSION, "session invalid");
                    }
                    data = route.handler.handle(new Call(this, path, body, user));
                }
                reply.put("ret", RET_OK);
                reply.put("data", data == null ? new JSONObject() : data);
            } catch (ApiError e) {
                reply.put("ret", e.code);
                reply.put("msg", e.getMessage());
                reply.put("data", e.data == null ? new JSONObject() : e.data);
            } catch (com.alibaba.fastjson.JSONException e) {
                reply.put("ret", ERR_PARAM);
                reply.put("msg", "body is not a JSON object");
                reply.put("data", new JSONObject());
            }
            send(ex, 200, reply.toJSONString());
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "{\"ret\":-500,\"msg\":\"" + e.getClass().getSimpleName() + "\",\"data\":{}}");
        }
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * TLS from the PKCS12 keystore the build makes (setting stub.server.keystore, default
     * target/stub-server.p12; password stub.server.keystore.password, default changeit).
     */
    static SSLContext sslContext() throws Exception {
        String file = System.getProperty("stub.server.keystore", "target/stub-server.p12");
        char[] password = System.getProperty("stub.server.keystore.password", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    /** Runs the stand-in alone: args [port] (default 8443; 0 = a free port). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
        StubServer server = new StubServer(port).start();
        System.out.println("stub server listening on https://" + server.address());
        Thread.currentThread().join();
    }
}
