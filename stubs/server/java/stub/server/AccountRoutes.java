/*
 * Part of the stand-in for the app's backend server: accounts and sessions
 * (api/account/AccountService: guests, sign-up/log-in/reset/log-out with mailed codes and the
 * captcha step, profile update, security e-mail, real-name verification; update_push_id and the
 * auto-exchange setting of BaseService).
 */
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

final class AccountRoutes {
    private static final int HOT_COUNT = 8;

    private AccountRoutes() {
    }

    static void install(StubServer s) {
        // a new guest with a new session each time, with the tags and users to follow first
        s.open("/api/account/guest_register", c -> {
            Store st = c.store;
            JSONObject u = newGuest(c);
            JSONObject data = new JSONObject(true);
            data.put("user", Store.account(u, st.newSession(u.getString("uid"))));
            data.put("hot_tags", st.tags.values().stream()
                    .sorted(Comparator.comparingInt((JSONObject t) -> st.tagFans(t.getString("tid"))).reversed())
                    .limit(HOT_COUNT).map(t -> st.tag(t, u)).collect(Collectors.toCollection(JSONArray::new)));
            data.put("hot_users", st.users.values().stream().filter(x -> x.getIntValue("ltype") != 0)
                    .sorted(Comparator.comparingInt((JSONObject x) -> st.fansOf(x.getString("uid"))).reversed())
                    .limit(HOT_COUNT).map(x -> st.member(x, u)).collect(Collectors.toCollection(JSONArray::new)));
            return data;
        });

        s.route("/api/account/update_push_id", c -> {
            c.user.put("push_id", c.str("push_id"));
            c.user.put("did", c.str("h_did", c.user.getString("did")));
            return null;
        });

        // sign-up, log-in and password codes: one per address, mailed (kept in store.codes)
        s.open("/api/account/send_code_v2", c -> {
            sendCode(c, "reg|" + c.str("region") + "|" + mailAddress(c.str("name")), null);
            return null;
        });

        s.open("/api/account/register", c -> {
            String name = mailAddress(c.str("name"));
            String region = c.str("region");
            String pwd = c.str("pwd");
            if (findMember(c.store, name, null) != null) {
                throw new StubServer.ApiError(StubServer.ERR_PARAM, "This e-mail is already registered");
            }
            useCode(c, "reg|" + region + "|" + name, c.str("code"), null);
            JSONObject u = new JSONObject(true);
            u.put("uid", c.store.newId(""));
            u.put("name", name);
            u.put("nick", name.substring(0, name.indexOf('@')));
            u.put("avatar", "");
            u.put("sign", "");
            u.put("ltype", 1);
            u.put("vtype", 0);
            u.put("region", region);
            u.put("email", name);
            u.put("invite_code", Store.randomHex(3).toUpperCase());
            String inviter = c.str("invite_code", null);
            c.store.users.values().stream().filter(x -> inviter != null && inviter.equalsIgnoreCase(x.getString("invite_code")))
                    .findFirst().ifPresent(x -> u.put("invited_by", x.getString("uid")));
            setPassword(u, pwd);
            u.put("did", c.header("h_did"));
            u.put("ct", System.currentTimeMillis() / 1000);
            c.store.users.put(u.getString("uid"), u);
            return Store.account(u, c.store.newSession(u.getString("uid")));
        });

        s.open("/api/account/login", c -> {
            JSONObject u = findMember(c.store, c.str("name"), c.str("region"));
            if (u == null) {
                throw new StubServer.ApiError(StubServer.ERR_PARAM, "This account does not exist");
            }
            if (!Store.checkPassword(u, c.str("pwd"))) {
                throw new StubServer.ApiError(StubServer.ERR_PARAM, "Incorrect password");
            }
            return Store.account(u, c.store.newSession(u.getString("uid")));
        });

        // a new password with a code mailed to the address; the account's other sessions end
        s.open("/api/account/reset", c -> {
            String region = c.str("region");
            JSONObject u = findMember(c.store, c.str("name"), region);
            if (u == null) {
                throw new StubServer.ApiError(StubServer.ERR_PARAM, "This account does not exist");
            }
            useCode(c, "reg|" + region + "|" + mailAddress(c.str("name")), c.str("code"), null);
            setPassword(u, c.str("pwd"));
            c.store.sessions.values().removeIf(u.getString("uid")::equals);
            return Store.account(u, c.store.newSession(u.getString("uid")));
        });

        // the session ends; the device goes on as a new guest
        s.route("/api/account/logout", c -> {
            c.store.sessions.remove(c.session);
            JSONObject g = newGuest(c);
            return Store.account(g, c.store.newSession(g.getString("uid")));
        });

        s.route("/api/account/update", c -> {
            member(c);
            String nick = c.str("nick", null);
            String sign = c.body.getString("sign");
            String avatar = c.str("avatar", null);
            if (nick != null) {
                nick = nick.trim();
                if (nick.length() < 4 || nick.length() > 50) {
                    throw new StubServer.ApiError(StubServer.ERR_PARAM, "A name has 4 to 50 characters");
                }
                String n = nick;
                if (c.store.users.values().stream().anyMatch(x -> x != c.user && n.equalsIgnoreCase(x.getString("nick")))) {
                    throw new StubServer.ApiError(StubServer.ERR_PARAM, "This name is taken");
                }
            }
            if (sign != null && sign.trim().length() > 100) {
                throw new StubServer.ApiError(StubServer.ERR_PARAM, "An introduction has at most 100 characters");
            }
            String avatarUrl = null;
            if (avatar != null) {
                JSONObject file = c.store.uploads.get(avatar);
                if (file == null || !c.uid().equals(file.getString("uid"))) {
                    throw new StubServer.ApiError(StubServer.ERR_PARAM, "The avatar was not uploaded");
                }
                avatarUrl = "https://" + c.server.address() + "/upload/" + avatar;
            }
            if (nick != null) {
                c.user.put("nick", nick);
            }
            if (sign != null) {
                c.user.put("sign", sign);
            }
            if (avatarUrl != null) {
                c.user.put("avatar", avatarUrl);
            }
            return null;
        });

        // security e-mail codes: mail_type 1 binds a new address, 2 unbinds, 3 confirms a withdrawal
        s.route("/api/account/send_vc", c -> {
            member(c);
            int type = (int) c.num("mail_type", 0);
            String addr = mailAddress(c.str("mail_addr"));
            if (type == 1) {
                if (c.store.users.values().stream().anyMatch(x -> x != c.user && addr.equalsIgnoreCase(x.getString("security_mail")))) {
                    throw new StubServer.ApiError(StubServer.ERR_PARAM, "This e-mail is bound to another account");
                }
            } else if (type == 2 || type == 3) {
                if (!addr.equalsIgnoreCase(c.user.getString("security_mail"))) {
                    throw new StubServer.ApiError(StubServer.ERR_PARAM, "This is not your security e-mail");
                }
            } else {
                throw new StubServer.ApiError(StubServer.ERR_PARAM, "Unknown mail type");
            }
            sendCode(c, "vc" + type + "|" + addr, c.uid());
            return null;
        });

        s.route("/api/account/bind_security_mail", c -> {
            member(c);
            String addr = mailAddress(c.str("security_mail"));
            useCode(c, "vc1|" + addr, c.str("verification_code"), c.uid());
            c.user.put("security_mail", addr);
            return null;
        });

        s.route("/api/account/unbind_security_mail", c -> {
            member(c);
            String addr = mailAddress(c.str("security_mail"));
            if (!addr.equalsIgnoreCase(c.user.getString("security_mail"))) {
                throw new StubServer.ApiError(StubServer.ERR_PARAM, "This is not your security e-mail");
            }
            useCode(c, "vc2|" + addr, c.str("verification_code"), c.uid());
            c.user.put("security_mail", "");
            return null;
        });

        // the account's own (already confirmed) e-mail becomes the security e-mail
        s.route("/api/account/bind_security_mail_directly", c -> {
            member(c);
            String addr = mailAddress(c.str("security_mail"));
            if (!addr.equalsIgnoreCase(c.user.getString("email"))) {
                throw new StubServer.ApiError(StubServer.ERR_PARAM, "Only the account's own e-mail can be set directly");
            }
            c.user.put("security_mail", addr);
            return null;
        });

        // real-name verification: status 1 none, 2 under review, 3 rejected, 4 verified
        s.route("/api/account/check_id_card", c -> {
            member(c);
            checkIdCard(c);
            return null;
        });

        s.route("/api/account/create_real_auth_apply", c -> {
            member(c);
            String no = checkIdCard(c);
            int status = Store.obj(c.user, "real_auth").getIntValue("status");
            if (status == 2 || status == 4) {
                throw new StubServer.ApiError(StubServer.ERR_PARAM, status == 2 ? "Your application is under review" : "You are already verified");
            }
            JSONObject auth = new JSONObject(true);
            for (String k : new String[]{"id_card_front", "id_card_back", "id_card_owner"}) {
                String key = c.str(k);
                JSONObject file = c.store.uploads.get(key);
                if (file == null || !c.uid().equals(file.getString("uid"))) {
                    throw new StubServer.ApiError(StubServer.ERR_PARAM, "The card photos were not uploaded");
                }
                auth.put(k, key);
            }
            auth.put("status", 2);
            auth.put("text", "");
            auth.put("id_card_name", c.str("id_card_name").trim());
            auth.put("id_card_no", no);
            auth.put("ts", System.currentTimeMillis() / 1000);
            c.user.put("real_auth", auth);
            c.user.put("real_auth_status", 2);
            return null;
        });

        s.route("/api/account/real_auth_query", c -> {
            JSONObject auth = c.user.getJSONObject("real_auth");
            JSONObject data = new JSONObject(true);
            data.put("status", auth == null ? 1 : auth.getIntValue("status"));
            data.put("text", auth == null ? "" : auth.getString("text"));
            data.put("id_card_name", auth == null ? "" : auth.getString("id_card_name"));
            data.put("id_card_no", auth == null ? "" : auth.getString("id_card_no"));
            return data;
        });

        // the captcha step before a code is mailed: gt_init gives a challenge for the address,
        // gt_validate checks the answer (validate = md5 of the challenge) and then mails the code
        s.open("/api/account/gt_init", c -> {
            String challenge = Store.randomHex(16);
            JSONObject ch = new JSONObject(true);
            ch.put("name", mailAddress(c.str("name")));
            ch.put("region", c.str("region"));
            ch.put("ts", System.currentTimeMillis() / 1000);
            CHALLENGES.put(challenge, ch);
            JSONObject data = new JSONObject(true);
            data.put("success", 1);
            data.put("gt", "stub-geetest");
            data.put("challenge", challenge);
            data.put("new_captcha", true);
            return data;
        });

        s.open("/api/account/gt_validate", c -> {
            String challenge = c.str("geetest_challenge");
            JSONObject ch = CHALLENGES.remove(challenge);
            String validate = md5(challenge);
            if (ch == null || !validate.equals(c.str("geetest_validate"))
                    || !(validate + "|jordan").equals(c.str("geetest_seccode"))) {
                throw new StubServer.ApiError(StubServer.ERR_PARAM, "Verification failed, please try again");
            }
            sendCode(c, "reg|" + ch.getString("region") + "|" + ch.getString("name"), null);
            return null;
        });

        s.route("/api/favor/autotransfer_pvtp_setting", c -> {
            member(c);
            if (!c.body.containsKey("auto_transfer_pvtp")) {
                throw new StubServer.ApiError(StubServer.ERR_PARAM, "missing parameter: auto_transfer_pvtp");
            }
            c.user.put("auto_transfer_pvtp", c.body.getBooleanValue("auto_transfer_pvtp"));
            return null;
        });
    }

    private static final long CODE_SECS = 600;
    private static final Pattern MAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** Challenges given by gt_init and not yet answered: challenge -> {name, region, ts}. */
    private static final Map<String, JSONObject> CHALLENGES = new HashMap<>();

    /** A member (not a guest) account named by its e-mail or name, in the region when one is given. */
    static JSONObject findMember(Store st, String name, String region) {
        for (JSONObject u : st.users.values()) {
            if (u.getIntValue("ltype") != 0 && (name.equalsIgnoreCase(u.getString("email")) || name.equals(u.getString("name")))
                    && (region == null || region.equals(u.getString("region")))) {
                return u;
            }
        }
        return null;
    }

    private static void member(StubServer.Call c) throws StubServer.ApiError {
        if (c.user.getIntValue("ltype") == 0) {
            throw new StubServer.ApiError(StubServer.ERR_PARAM, "Please log in first");
        }
    }

    private static String mailAddress(String s) throws StubServer.ApiError {
        String a = s.trim().toLowerCase();
        if (!MAIL.matcher(a).matches()) {
            throw new StubServer.ApiError(StubServer.ERR_PARAM, "Incorrect email format");
        }
        return a;
    }

    /** Makes a new 6-digit code for the key (replacing an earlier one) and "mails" it: store.codes. */
    private static void sendCode(StubServer.Call c, String key, String uid) {
        JSONObject code = new JSONObject(true);
        code.put("code", String.format("%06d", new SecureRandom().nextInt(1000000)));
        code.put("uid", uid);
        code.put("ts", System.currentTimeMillis() / 1000);
        c.store.codes.put(key, code);
    }

    /** Checks the code sent for the key (to this user when uid is given); a right code is used up. */
    private static void useCode(StubServer.Call c, String key, String given, String uid) throws StubServer.ApiError {
        JSONObject code = c.store.codes.get(key);
        if (code == null || (uid != null && !uid.equals(code.getString("uid")))
                || code.getLongValue("ts") + CODE_SECS < System.currentTimeMillis() / 1000) {
            throw new StubServer.ApiError(StubServer.ERR_PARAM, "The verification code has expired, please get a new one");
        }
        if (!code.getString("code").equals(given.trim())) {
            throw new StubServer.ApiError(StubServer.ERR_PARAM, "Incorrect verification code");
        }
        c.store.codes.remove(key);
    }

    private static void setPassword(JSONObject u, String pwdMd5) throws StubServer.ApiError {
        if (!pwdMd5.matches("[0-9a-fA-F]{32}")) {
            throw new StubServer.ApiError(StubServer.ERR_PARAM, "Incorrect password format");
        }
        u.put("salt", Store.randomHex(6));
        u.put("pwd_hash", Store.hashPassword(u.getString("salt"), pwdMd5.toLowerCase()));
    }

    /** The ID number of the call when it is well formed (18 with its check character, or 15 digits) and no other account uses it. */
    private static String checkIdCard(StubServer.Call c) throws StubServer.ApiError {
        String name = c.str("id_card_name").trim();
        String no = c.str("id_card_no").trim().toUpperCase();
        boolean ok = no.matches("\\d{15}") || no.matches("\\d{17}[\\dX]");
        if (ok && no.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (no.charAt(i) - '0') * ID_WEIGHTS[i];
            }
            ok = "10X98765432".charAt(sum % 11) == no.charAt(17);
        }
        if (name.isEmpty() || !ok) {
            throw new StubServer.ApiError(StubServer.ERR_PARAM, "The name or ID number is not valid");
        }
        for (JSONObject u : c.store.users.values()) {
            JSONObject a = u.getJSONObject("real_auth");
            if (u != c.user && a != null && no.equals(a.getString("id_card_no")) && a.getIntValue("status") != 3) {
                throw new StubServer.ApiError(StubServer.ERR_PARAM, "This ID number is used by another account");
            }
        }
        return no;
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stores a new guest user (ltype 0) for the device of the call. */
    static JSONObject newGuest(StubServer.Call c) {
        String uid = c.store.newId("");
        JSONObject u = new JSONObject(true);
        u.put("uid", uid);
        u.put("name", "");
        u.put("nick", "Guest" + uid);
        u.put("avatar", "");
        u.put("ltype", 0);
        u.put("invite_code", Store.randomHex(3).toUpperCase());
        u.put("did", c.header("h_did"));
        u.put("ct", System.currentTimeMillis() / 1000);
        c.store.users.put(uid, u);
        return u;
    }
}
