/*
 * Part of the stand-in for the app's backend server: its live quote socket (what the app's socket/
 * package talks to). wss on 127.0.0.1 with the server's keystore; get_app_conf names it in "ws".
 * A client sends its whole subscription as text {"uid","m_types":[...],"pair_ids":[...],"topics":[...]};
 * the socket answers with gzip binary frames {"msg_type":40001,"body":quote of a pair in pair_ids} and
 * {"msg_type":40002,"body":the current candle of a topic "kline.<interval>.<pair>"}: at once, and on
 * each new deal (MarketRoutes.trade). Pings (the app's heartbeat) are answered with pongs.
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

public final class MarketSocket extends WebSocketServer {
    private static final Map<StubServer, MarketSocket> ALL = new ConcurrentHashMap<>();

    private final StubServer server;
    private final Map<WebSocket, JSONObject> subs = new ConcurrentHashMap<>();
    /** Every subscription received, and every frame sent (as JSON, before gzip), in order. */
    public final List<JSONObject> received = new CopyOnWriteArrayList<>();
    public final List<JSONObject> sent = new CopyOnWriteArrayList<>();
    public final AtomicInteger opened = new AtomicInteger();
    public final AtomicInteger pings = new AtomicInteger();

    private MarketSocket(StubServer server, InetSocketAddress address) {
        super(address);
        this.server = server;
    }

    static MarketSocket start(StubServer server) throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = free.getLocalPort();
        }
        MarketSocket ws = new MarketSocket(server, new InetSocketAddress("127.0.0.1", port));
        ws.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(StubServer.sslContext()));
        ws.setReuseAddr(true);
        ws.start();
        ALL.put(server, ws);
        return ws;
    }

    /** The socket of a server stand-in. */
    public static MarketSocket of(StubServer server) {
        return ALL.get(server);
    }

    public String address() {
        return "127.0.0.1:" + getAddress().getPort();
    }

    /** Drops every connection without a closing handshake, as a lost network does. */
    public void drop() {
        for (WebSocket conn : getConnections()) {
            conn.closeConnection(CloseFrame.ABNORMAL_CLOSE, "connection lost");
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        opened.incrementAndGet();
        subs.put(conn, new JSONObject());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        subs.remove(conn);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        JSONObject sub;
        try {
            sub = JSON.parseObject(message);
        } catch (RuntimeException e) {
            return;
        }
        if (sub == null) {
            return;
        }
        received.add(sub);
        subs.put(conn, sub);
        send(conn, sub, null);
    }

    @Override
    public void onWebsocketPing(WebSocket conn, Framedata f) {
        pings.incrementAndGet();
        super.onWebsocketPing(conn, f);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.err.println("stub socket: " + ex);
    }

    @Override
    public void onStart() {
    }

    /** Sends each connection the frames of its subscription that concern the pair. */
    void push(String pairId) {
        for (Map.Entry<WebSocket, JSONObject> e : subs.entrySet()) {
            send(e.getKey(), e.getValue(), pairId);
        }
    }

    private void send(WebSocket conn, JSONObject sub, String only) {
        JSONArray types = sub.getJSONArray("m_types");
        if (types == null) {
            return;
        }
        JSONArray frames = new JSONArray();
        synchronized (server.store) {
            JSONArray ids = types.contains(40001) ? sub.getJSONArray("pair_ids") : null;
            for (int i = 0; ids != null && i < ids.size(); i++) {
                String id = ids.getString(i);
                JSONObject row = (only == null || only.equals(id)) ? MarketRoutes.row(server.store, id, null) : null;
                if (row != null) {
                    JSONObject body = new JSONObject(true).fluentPut("xch_pair_id", id);
                    body.putAll(row.getJSONObject("quote"));
                    frames.add(new JSONObject(true).fluentPut("msg_type", 40001).fluentPut("body", body));
                }
            }
            JSONArray topics = types.contains(40002) ? sub.getJSONArray("topics") : null;
            for (int i = 0; topics != null && i < topics.size(); i++) {
                String[] t = topics.getString(i).split("\\.");
                JSONArray rows = t.length == 3 && t[0].equals("kline") ? server.store.prices.get(t[2]) : null;
                if (rows != null && (only == null || only.equals(t[2]))) {
                    List<JSONObject> candles = MarketRoutes.candles(rows, Long.parseLong(t[1]), Long.MAX_VALUE);
                    JSONObject body = candles.get(candles.size() - 1).fluentPut("xch_pair_id", t[2]).fluentPut("interval", Long.parseLong(t[1]));
                    frames.add(new JSONObject(true).fluentPut("msg_type", 40002).fluentPut("body", body));
                }
            }
        }
        for (Object f : frames) {
            try {
                conn.send(gzip(((JSONObject) f).toJSONString()));
                sent.add((JSONObject) f);
            } catch (RuntimeException e) {
                return; // the connection closed meanwhile
            }
        }
    }

    private static byte[] gzip(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
