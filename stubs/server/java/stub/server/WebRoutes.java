/*
 * Part of the stand-in for the app's backend server: the web side of the app and its platform paths.
 * - Pages the in-app web view opens (GET /h5/<name>, /app/<name>, from the seed's web_pages), the update
 *   APK (GET /download/<name>.apk) and pictures (GET /img/<name>.png or .gif); each fetch is counted in
 *   Store.served.
 * - Usage reports (backstage/app_data_report, BaseService.dataReport): kept in Store.dataReports.
 * - Payments asked by a page (api/pay/PayService): a merchant of the seed's pay_merchants knows the user
 *   by an open_id (app_init_user), prepares an order in its coin (sdk_prepare_order); the app shows the
 *   order (app_query_order_detail) and pays it from the user's wallet of that coin (app_pay_order).
 */
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class WebRoutes {
    static final int ERR_ORDER = -3001;
    static final int ERR_BALANCE = -3002;
    static final int ORDER_OPEN = 0;
    static final int ORDER_PAID = 1;

    private WebRoutes() {
    }

    static void install(StubServer s) {
        s.raw("/h5/", ex -> page(s, ex, "/h5/"));
        s.raw("/app/", ex -> page(s, ex, "/app/"));
        s.raw("/download/", ex -> {
            String name = ex.getRequestURI().getPath().substring("/download/".length());
            if (!name.endsWith(".apk") || name.contains("/")) {
                send(s, ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(s, ex, 200, "application/vnd.android.package-archive", apk(name));
        });
        s.raw("/img/", ex -> {
            String name = ex.getRequestURI().getPath().substring("/img/".length());
            // pictures of posts too: .png, or .gif for the app's GIF pages
            String format = name.endsWith(".png") ? "png" : name.endsWith(".gif") ? "gif" : null;
            if (format == null) {
                send(s, ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            BufferedImage img = new BufferedImage(200, 120, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(new Color(name.hashCode() & 0xffffff));
            g.fillRect(0, 0, 200, 120);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, format, out);
            send(s, ex, 200, "image/" + format, out.toByteArray());
        });

        // a guest's reports count too: the session is read when it is known
        s.open("/api/backstage/app_data_report", c -> {
            JSONObject r = new JSONObject(true);
            r.put("event", c.str("event"));
            JSONObject props = c.body.getJSONObject("properties");
            r.put("properties", props == null ? new JSONObject() : props);
            r.put("uid", c.uid());
            r.put("ct", System.currentTimeMillis() / 1000);
            c.store.dataReports.add(r);
            return null;
        });

        s.route("/api/platform/app_init_user", c -> {
            JSONObject m = merchant(c, c.str("tp_id"));
            JSONObject ids = Store.obj(c.user, "pay_users");
            String openId = ids.getString(m.getString("tp_id"));
            if (openId == null) {
                openId = c.store.newId("o");
                ids.put(m.getString("tp_id"), openId);
            }
            JSONObject data = new JSONObject(true);
            data.put("tp_id", m.getString("tp_id"));
            data.put("open_id", openId);
            data.put("nick", c.user.getString("nick"));
            return data;
        });

        s.route("/api/platform/sdk_prepare_order", c -> {
            JSONObject m = merchant(c, c.str("tp_id"));
            if (!c.str("open_id").equals(Store.obj(c.user, "pay_users").getString(m.getString("tp_id")))) {
                throw new StubServer.ApiError(ERR_ORDER, "unknown user of " + m.getString("tp_name"));
            }
            BigDecimal amount = amount(c.str("amount"));
            JSONObject coin = c.store.walletCoins.get(m.getString("ccode"));
            JSONObject o = new JSONObject(true);
            o.put("tp_order_id", c.store.newId("tp"));
            o.put("tp_id", m.getString("tp_id"));
            o.put("tp_name", m.getString("tp_name"));
            o.put("uid", c.uid());
            o.put("ccode", coin.getString("ccode"));
            o.put("cname", coin.getString("cname"));
            o.put("amount", amount.toPlainString());
            o.put("desc", c.str("desc", m.getString("tp_name")));
            o.put("status", ORDER_OPEN);
            o.put("ct", System.currentTimeMillis() / 1000);
            c.store.payOrders.put(o.getString("tp_order_id"), o);
            return new JSONObject(true).fluentPut("tp_order_id", o.getString("tp_order_id")).fluentPut("amount", o.getString("amount"));
        });

        s.route("/api/platform/app_query_order_detail", c -> {
            JSONObject o = order(c);
            JSONObject data = new JSONObject(true);
            for (String k : new String[]{"tp_order_id", "cname", "amount", "desc", "tp_name", "status"}) {
                data.put(k, o.get(k));
            }
            return data;
        });

        s.route("/api/platform/app_pay_order", c -> {
            JSONObject o = order(c);
            if (o.getIntValue("status") != ORDER_OPEN) {
                throw new StubServer.ApiError(ERR_ORDER, "The order has been paid");
            }
            BigDecimal amount = new BigDecimal(o.getString("amount"));
            if (WalletRoutes.balance(c.user, o.getString("ccode")).compareTo(amount) < 0) {
                throw new StubServer.ApiError(ERR_BALANCE, "Insufficient " + o.getString("cname") + " balance");
            }
            WalletRoutes.change(c.store, c.user, o.getString("ccode"), amount.negate(), "Paid to " + o.getString("tp_name"), 1, null);
            o.put("status", ORDER_PAID);
            o.put("paid_ct", System.currentTimeMillis() / 1000);
            return new JSONObject(true).fluentPut("tp_order_id", o.getString("tp_order_id")).fluentPut("amount", o.getString("amount"))
                    .fluentPut("cname", o.getString("cname"));
        });
    }

    private static JSONObject merchant(StubServer.Call c, String tpId) throws StubServer.ApiError {
        JSONArray list = c.store.seed.getJSONArray("pay_merchants");
        for (int i = 0; list != null && i < list.size(); i++) {
            if (tpId.equals(list.getJSONObject(i).getString("tp_id"))) {
                return list.getJSONObject(i);
            }
        }
        throw new StubServer.ApiError(StubServer.ERR_PARAM, "unknown merchant: " + tpId);
    }

    private static JSONObject order(StubServer.Call c) throws StubServer.ApiError {
        JSONObject o = c.store.payOrders.get(c.str("tp_order_id"));
        if (o == null || !o.getString("uid").equals(c.uid())) {
            throw new StubServer.ApiError(ERR_ORDER, "The order does not exist");
        }
        return o;
    }

    private static BigDecimal amount(String text) throws StubServer.ApiError {
        try {
            BigDecimal a = new BigDecimal(text);
            if (a.signum() > 0) {
                return a;
            }
        } catch (NumberFormatException ignored) {
        }
        throw new StubServer.ApiError(StubServer.ERR_PARAM, "bad amount: " + text);
    }

    /** A page of the seed's web_pages as HTML: its title, its text and the path asked; /h5/post?pid= shows a post's text. */
    private static void page(StubServer s, HttpExchange ex, String prefix) throws IOException {
        String name = ex.getRequestURI().getPath().substring(prefix.length());
        JSONObject pages = s.store.seed.getJSONObject("web_pages");
        JSONObject p = pages == null ? null : pages.getJSONObject(name);
        String query = ex.getRequestURI().getQuery();
        synchronized (s.store) {
            JSONObject post = "post".equals(name) && query != null && query.startsWith("pid=") ? s.store.posts.get(query.substring(4)) : null;
            if (post != null && !post.getBooleanValue("deleted")) {
                p = new JSONObject().fluentPut("title", "Pivot").fluentPut("text", post.getString("text"));
            }
        }
        if (p == null) {
            send(s, ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String html = "<html><head><title>" + p.getString("title") + "</title></head><body><h1>" + p.getString("title")
                + "</h1><p>" + p.getString("text") + "</p></body></html>";
        send(s, ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** An APK is a zip: the package's manifest entry naming the version the file is for. */
    private static byte[] apk(String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            // Unlike a real Android APK, whose AndroidManifest.xml is stored in Android's compiled
            // binary XML form and whose classes.dex starts with a dex header, this one holds the
            // manifest as plain XML text and a classes.dex of 64 KiB of zero bytes, so it is only
            // a zip with those entry names, not a package that Android could parse or install.
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"top.pivot.community\" versionName=\"" + name.replaceAll("^\\D*|\\.apk$", "")
                    + "\"/>").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[64 * 1024]);
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    private static void send(StubServer s, HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (status == 200) {
            synchronized (s.store) {
                s.store.served.merge(ex.getRequestURI().getPath(), 1, Integer::sum);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
