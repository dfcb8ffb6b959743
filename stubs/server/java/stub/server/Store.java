/*
 * Part of the stand-in for the app's backend server: its whole state, in memory, seeded from one
 * JSON data file (stubs/server/seed.json, or the file named by the setting stub.server.seed).
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The app configuration answered by get_app_conf (domain and ws are filled in per server). */
    public final JSONObject appConf;
    public final Map<String, JSONObject> users = new LinkedHashMap<>();   // uid -> user
    public final Map<String, String> sessions = new HashMap<>();          // session -> uid
    public final Map<String, JSONObject> tags = new LinkedHashMap<>();    // tid -> tag
    public final Map<String, JSONObject> posts = new LinkedHashMap<>();   // pid -> post
    public final Map<String, JSONObject> comments = new LinkedHashMap<>(); // cid -> comment
    public final Map<String, JSONObject> coins = new LinkedHashMap<>();   // tid of the coin tag -> coin
    public final Map<String, JSONObject> pairs = new LinkedHashMap<>();   // xch_pair_id -> pair
    /** xch_pair_id -> hourly rows [ts, open, high, low, close, volume], oldest first. */
    public final Map<String, JSONArray> prices = new LinkedHashMap<>();
    /** Notices shown to everyone (get_common_notice); each user keeps the count read in "notice_read". */
    public final List<JSONObject> notices = new ArrayList<>();
    /** ccode -> coin of the wallets (WalletRoutes): cname, usd_cent, precision, fees, chains. */
    public final Map<String, JSONObject> walletCoins = new LinkedHashMap<>();
    /** POWER rules (MeRoutes): read reward and daily limit, ad reward and limit, daily bonus. */
    public final JSONObject power;
    /** Reports sent by users (backstage/report): report_type, report_id, reason, uid, ct. */
    public final List<JSONObject> reports = new ArrayList<>();
    /** Codes sent by mail: "kind|address" -> {code, uid, ts}; kind "reg" (send_code_v2) or "vc<mail_type>" (send_vc). */
    public final Map<String, JSONObject> codes = new HashMap<>();
    /** Usage reports the app sent (backstage/app_data_report): event, properties, uid, ct. */
    public final List<JSONObject> dataReports = new ArrayList<>();
    /** Pay orders (WebRoutes): tp_order_id -> {tp_id, tp_name, uid, ccode, cname, amount, desc, status}. */
    public final Map<String, JSONObject> payOrders = new LinkedHashMap<>();
    /** Files served by WebRoutes (pages, the update APK, share pictures): path -> times fetched. */
    public final Map<String, Integer> served = new HashMap<>();
    /** Files uploaded with a get_qiniu_tokens token: key ("bucket:key" outside the default bucket) -> {key, bucket, uid, size, hash, data (byte[])}. */
    public final Map<String, JSONObject> uploads = new LinkedHashMap<>();
    /** The whole seed, for the records kept only there (tag groups, banners, discovery, hot words). */
    public final JSONObject seed;
    /** The server's web address, "https://127.0.0.1:PORT" (set when the server binds): posts' share links. */
    public String web = "";
    private long seq;

    private Store(JSONObject seed) {
        this.seed = seed;
        appConf = seed.getJSONObject("app_conf");
        index(seed, "users", "uid", users);
        index(seed, "tags", "tid", tags);
        index(seed, "posts", "pid", posts);
        index(seed, "comments", "cid", comments);
        index(seed, "coins", "tid", coins);
        index(seed, "pairs", "xch_pair_id", pairs);
        JSONObject p = seed.getJSONObject("prices");
        if (p != null) {
            for (String id : p.keySet()) {
                prices.put(id, p.getJSONArray(id));
            }
        }
        JSONArray n = seed.getJSONArray("notices");
        for (int i = 0; n != null && i < n.size(); i++) {
            notices.add(n.getJSONObject(i));
        }
        index(seed, "wallet_coins", "ccode", walletCoins);
        power = seed.containsKey("power") ? seed.getJSONObject("power") : new JSONObject();
        seq = seed.getLongValue("next_id");
    }

    private static void index(JSONObject seed, String name, String key, Map<String, JSONObject> into) {
        JSONArray list = seed.getJSONArray(name);
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject o = list.getJSONObject(i);
            into.put(o.getString(key), o);
        }
    }

    /** Seed from the setting stub.server.seed, else stubs/server/seed.json, else a class path seed.json. */
    public static Store load() throws IOException {
        Path file = Paths.get(System.getProperty("stub.server.seed", "stubs/server/seed.json"));
        if (Files.exists(file)) {
            return parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        }
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            if (in == null) {
                throw new IOException("seed data not found: " + file.toAbsolutePath());
            }
            return parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    public static Store parse(String json) {
        return new Store(JSON.parseObject(json, Feature.OrderedField));
    }

    /** A new id, e.g. newId("u") gives "u100001". */
    public String newId(String prefix) {
        return prefix + (++seq);
    }

    public String newSession(String uid) {
        String session = randomHex(16);
        sessions.put(session, uid);
        return session;
    }

    public JSONObject userBySession(String session) {
        String uid = session == null ? null : sessions.get(session);
        return uid == null ? null : users.get(uid);
    }

    public static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    /** The stored hash of a password as the app sends it (the MD5 hex of what was typed). */
    public static String hashPassword(String salt, String pwdMd5) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            return hex(sha.digest((salt + ":" + pwdMd5).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean checkPassword(JSONObject user, String pwdMd5) {
        String hash = user.getString("pwd_hash");
        return hash != null && pwdMd5 != null && hash.equals(hashPassword(user.getString("salt"), pwdMd5.toLowerCase()));
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** The account as the app reads it (UserAccountJson), with the session it goes with. */
    public static JSONObject account(JSONObject user, String session) {
        JSONObject a = new JSONObject(true);
        for (String k : new String[]{"uid", "name", "nick", "avatar", "bg", "email", "security_mail", "sign",
                "ltype", "partner_rec", "invite_code", "has_withdraw_passwd"}) {
            if (user.containsKey(k)) {
                a.put(k, user.get(k));
            }
        }
        a.put("session", session);
        return a;
    }

    /** A user as others see it (MemberJson): counts come from the state. */
    public JSONObject member(JSONObject user, JSONObject viewer) {
        JSONObject m = new JSONObject(true);
        String uid = user.getString("uid");
        m.put("uid", uid);
        m.put("nick", user.getString("nick"));
        m.put("avatar", user.getString("avatar"));
        m.put("sign", user.getString("sign"));
        m.put("vtype", user.getIntValue("vtype"));
        m.put("fans_num", fansOf(uid));
        m.put("f_user_num", list(user, "follows").size());
        m.put("f_tag_num", list(user, "favored_tags").size());
        m.put("post_num", (int) posts.values().stream().filter(p -> uid.equals(p.getString("uid")) && !p.getBooleanValue("deleted")).count());
        m.put("favored", viewer != null && list(viewer, "follows").contains(uid));
        m.put("fans_to_viewer", viewer != null && list(user, "follows").contains(viewer.getString("uid")));
        return m;
    }

    /**
     * A post as the app reads it (PostJson), for the viewer (may be null). Stored: uid, tids, imgs,
     * likers/dislikers/starers (uids), options (each with likers), org_pid; counts come from the state.
     */
    public JSONObject post(JSONObject p, JSONObject viewer) {
        JSONObject o = new JSONObject(true);
        String pid = p.getString("pid");
        String vid = viewer == null ? "" : viewer.getString("uid");
        for (String k : new String[]{"pid", "type", "text", "title", "imgs", "videos", "card", "ct", "rt", "bt", "share",
                "flash_type", "big_type", "bull_num", "bear_num", "is_top", "org_pid", "mining_pvt_cent", "is_org", "is_phone"}) {
            if (p.containsKey(k)) {
                o.put(k, p.get(k));
            }
        }
        if (!o.containsKey("share")) {
            o.put("share", web + "/h5/post?pid=" + pid);
        }
        int type = p.getIntValue("type");
        if ((type == 1 || type == 3) && !p.containsKey("card")) {
            // a web post with no page of its own: its card names no page
            o.put("card", new JSONObject(true).fluentPut("url", "").fluentPut("title", p.getString("title"))
                    .fluentPut("text", p.getString("text")));
        }
        JSONObject author = users.get(p.getString("uid"));
        o.put("user", author == null ? null : member(author, viewer));
        JSONArray tagList = new JSONArray();
        for (Object tid : list(p, "tids")) {
            if (tags.containsKey(tid)) {
                tagList.add(tag(tags.get(tid), viewer));
            }
        }
        o.put("tags", tagList);
        JSONArray likers = list(p, "likers");
        JSONArray dislikers = list(p, "dislikers");
        o.put("likes", likers.size());
        o.put("liked", likers.contains(vid));
        o.put("dislikes", dislikers.size());
        o.put("disliked", dislikers.contains(vid));
        o.put("participate_num", likers.size() - dislikers.size());
        o.put("cmts", (int) comments.values().stream()
                .filter(c -> pid.equals(c.getString("pid")) && !c.getBooleanValue("deleted")).count());
        o.put("stars", list(p, "starers").size());
        o.put("stared", list(p, "starers").contains(vid));
        o.put("collected", viewer != null && list(viewer, "collections").contains(pid));
        JSONArray liked = new JSONArray();
        for (int i = likers.size() - 1; i >= 0 && liked.size() < 5; i--) {
            JSONObject u = users.get(likers.getString(i));
            if (u != null) {
                liked.add(member(u, viewer));
            }
        }
        o.put("crt_liked_users", liked);
        if (p.containsKey("options")) {
            JSONArray opts = new JSONArray();
            for (Object x : p.getJSONArray("options")) {
                JSONObject op = (JSONObject) x;
                opts.add(new JSONObject(true).fluentPut("opid", op.getString("opid")).fluentPut("text", op.getString("text"))
                        .fluentPut("pid", pid).fluentPut("likes", list(op, "likers").size())
                        .fluentPut("liked", list(op, "likers").contains(vid)));
            }
            o.put("options", opts);
        }
        JSONObject org = p.getString("org_pid") == null ? null : posts.get(p.getString("org_pid"));
        if (org != null && !org.getBooleanValue("deleted")) {
            o.put("org_post", post(org, viewer));
        }
        if (p.containsKey("feed")) {
            // a repost's chain of texts (feed_comments), each with its writer
            JSONArray fc = new JSONArray();
            for (Object x : list(p, "feed")) {
                JSONObject f = (JSONObject) x;
                JSONObject u = users.get(f.getString("uid"));
                fc.add(new JSONObject(true).fluentPut("pid", pid).fluentPut("text", f.getString("text"))
                        .fluentPut("imgs", f.get("imgs")).fluentPut("user", u == null ? null : member(u, viewer)));
            }
            o.put("feed_comments", fc);
        }
        return o;
    }

    /** A comment as the app reads it (CommentJson); org_user/org_text from the comment it answers. */
    public JSONObject comment(JSONObject c, JSONObject viewer) {
        JSONObject o = new JSONObject(true);
        String vid = viewer == null ? "" : viewer.getString("uid");
        for (String k : new String[]{"cid", "pid", "text", "ct", "org_cid"}) {
            if (c.containsKey(k)) {
                o.put(k, c.get(k));
            }
        }
        // a comment with no root is the root of its own conversation
        o.put("root_cid", c.getString("root_cid") != null ? c.getString("root_cid") : c.getString("cid"));
        o.put("imgs", list(c, "imgs"));
        o.put("share", web + "/h5/post?pid=" + c.getString("pid"));
        JSONObject author = users.get(c.getString("uid"));
        o.put("user", author == null ? null : member(author, viewer));
        JSONArray likers = list(c, "likers");
        JSONArray dislikers = list(c, "dislikers");
        o.put("likes", likers.size());
        o.put("liked", likers.contains(vid));
        o.put("dislikes", dislikers.size());
        o.put("disliked", dislikers.contains(vid));
        o.put("participate_num", likers.size() - dislikers.size());
        JSONObject org = c.getString("org_cid") == null ? null : comments.get(c.getString("org_cid"));
        if (org != null) {
            JSONObject ou = users.get(org.getString("uid"));
            o.put("org_user", ou == null ? null : member(ou, viewer));
            o.put("org_text", org.getBooleanValue("deleted") ? "" : org.getString("text"));
        }
        String cid = c.getString("cid");
        o.put("son_cmt_num", (int) comments.values().stream()
                .filter(x -> cid.equals(x.getString("root_cid")) && !x.getBooleanValue("deleted")).count());
        return o;
    }

    /** A tag as the app reads it (BaseTagJson): post and favor counts come from the state. */
    public JSONObject tag(JSONObject tag, JSONObject viewer) {
        JSONObject t = new JSONObject(true);
        String tid = tag.getString("tid");
        for (String k : new String[]{"tid", "name", "cover", "desc", "intro", "ttype", "ch_name", "en_name"}) {
            if (tag.containsKey(k)) {
                t.put(k, tag.get(k));
            }
        }
        t.put("post_num", (int) posts.values().stream()
                .filter(p -> !p.getBooleanValue("deleted") && list(p, "tids").contains(tid)).count());
        t.put("favor_num", tagFans(tid));
        t.put("favored", viewer != null && list(viewer, "favored_tags").contains(tid));
        return t;
    }

    /** A seed list of banners, each with its picture (key: a path on this server) made an absolute address, as the app fetches it. */
    public JSONArray banners(String name, String key) {
        JSONArray out = new JSONArray();
        for (Object o : list(seed, name)) {
            JSONObject b = new JSONObject(true);
            b.putAll((JSONObject) o);
            b.put(key, web + b.getString(key));
            out.add(b);
        }
        return out;
    }

    public int tagFans(String tid) {
        return (int) users.values().stream().filter(u -> list(u, "favored_tags").contains(tid)).count();
    }

    public int fansOf(String uid) {
        return (int) users.values().stream().filter(u -> list(u, "follows").contains(uid)).count();
    }

    /** A JSON array field of a record, made (empty) when absent, so callers may add to it. */
    public static JSONArray list(JSONObject o, String key) {
        JSONArray a = o.getJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            o.put(key, a);
        }
        return a;
    }

    /** A JSON object field of a record, made (empty) when absent. */
    public static JSONObject obj(JSONObject o, String key) {
        JSONObject v = o.getJSONObject(key);
        if (v == null) {
            v = new JSONObject(true);
            o.put(key, v);
        }
        return v;
    }
}
