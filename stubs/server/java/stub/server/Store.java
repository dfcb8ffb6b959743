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
    private long seq;

    private Store(JSONObject seed) {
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
