/*
 * Part of the stand-in for the app's backend server: the signed-in user's own page, rewards,
 * read-mining state and POWER (api/member/MemberService.myDetail, api/reward/RewardService.rewardReceive,
 * api/readmini/ReadMiniService), and the messages to the user (api/my/MyService).
 * Per user: "pdo_his" [{desc, pdo, ct, kind, pid}] (POWER earned; the rules in the seed's "power"),
 * "read_mini" {waiting, received, bonus_day}, "notices" [{nid, ntype, title, text, scheme, ct}].
 * Likes and replies to the user are read from the posts and comments themselves.
 */
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneOffset;

final class MeRoutes {
    private MeRoutes() {
    }

    static void install(StubServer s) {
        s.route("/api/center/get_my_homepage", c -> {
            JSONObject me = c.store.member(c.user, null);
            for (String k : new String[]{"invite_code", "partner_rec", "has_withdraw_passwd", "real_auth_status", "auto_transfer_pvtp", "security_mail", "email"}) {
                if (c.user.containsKey(k)) {
                    me.put(k, c.user.get(k));
                }
            }
            JSONObject unread = Store.obj(c.user, "unread");
            for (String k : new String[]{"new_likes_to_me", "new_cmt_to_me", "new_fans_to_me"}) {
                me.put(k, unread.getIntValue(k));
            }
            me.put("pvt_num", pvt(c.user).toPlainString());
            me.put("wallet", WalletRoutes.meWallets(c.store, c.user));
            me.put("comment_num", (int) c.store.comments.values().stream()
                    .filter(x -> c.uid().equals(x.getString("uid")) && !x.getBooleanValue("deleted")).count());
            JSONObject data = new JSONObject(true);
            data.put("user", me);
            return data;
        });

        // moves the user's pending rewards into the POWER (pvt) balance, each a PVT wallet record, and says what came in
        s.route("/api/reward/receive_my_rewards", c -> {
            JSONArray pending = Store.list(c.user, "pending_rewards");
            BigDecimal bonus = BigDecimal.ZERO;
            JSONObject redBag = null;
            for (int i = 0; i < pending.size(); i++) {
                JSONObject r = pending.getJSONObject(i);
                BigDecimal amount = new BigDecimal(r.getString("pvt"));
                WalletRoutes.change(c.store, c.user, WalletRoutes.PVT, amount, r.getString("desc"), 0, null);
                if ("red_bag".equals(r.getString("kind"))) {
                    redBag = new JSONObject(true);
                    redBag.put("pvt", amount.toPlainString());
                    redBag.put("desc", r.getString("desc"));
                } else {
                    bonus = bonus.add(amount);
                }
            }
            pending.clear();
            JSONObject data = new JSONObject(true);
            if (bonus.signum() > 0) {
                data.put("bonus_toast", new JSONObject().fluentPut("pvt", bonus.toPlainString()));
            }
            if (redBag != null) {
                data.put("red_bag", redBag);
            }
            return data;
        });

        // bonuses waiting to be received, those received today and today's POWER from reading
        s.route("/api/read_mini/get_my_homepage", c -> {
            JSONObject mini = Store.obj(c.user, "read_mini");
            long dayStart = dayStart();
            // one daily bonus a day: it waits to be collected until the next day starts
            JSONObject daily = c.store.power.getJSONObject("daily_bonus");
            if (daily != null && mini.getLongValue("bonus_day") < dayStart) {
                mini.put("bonus_day", dayStart);
                Store.list(mini, "waiting").add(new JSONObject(true).fluentPutAll(daily).fluentPut("wait_secs", 0));
            }
            JSONArray today = new JSONArray();
            int todayPdo = 0;
            for (Object o : Store.list(c.user, "pdo_his")) {
                if (((JSONObject) o).getLongValue("ct") >= dayStart) {
                    todayPdo += ((JSONObject) o).getIntValue("pdo");
                }
            }
            for (Object o : Store.list(mini, "received")) {
                JSONObject b = (JSONObject) o;
                if (b.getLongValue("ts") >= dayStart) {
                    today.add(b);
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("banners", c.store.banners("read_mini_banners", "share_image"));
            data.put("wait_receive_bonus_v2", Store.list(mini, "waiting"));
            data.put("today_bonus_v2", today);
            data.put("today_pdo", String.valueOf(todayPdo));
            data.put("is_black", mini.getBooleanValue("is_black"));
            return data;
        });
        installPower(s);
    }

    /** POWER (read_mini) and the messages to the user. */
    private static void installPower(StubServer s) {
        // collects the waiting bonuses into their wallets; nothing waiting (collected today) is an error
        s.route("/api/read_mini/receive_daily_bonus", c -> {
            JSONObject mini = Store.obj(c.user, "read_mini");
            JSONArray waiting = Store.list(mini, "waiting");
            if (waiting.isEmpty()) {
                throw new StubServer.ApiError(StubServer.ERR_PARAM, "No bonus to collect now, come back tomorrow");
            }
            for (Object o : waiting) {
                JSONObject b = (JSONObject) o;
                String ccode = b.getString("ccode") == null ? WalletRoutes.PVT : b.getString("ccode");
                WalletRoutes.change(c.store, c.user, ccode, new BigDecimal(b.getString("cnum")), b.getString("desc"), 0, null);
                Store.list(mini, "received").add(new JSONObject(true).fluentPutAll(b).fluentPut("ts", WalletRoutes.now())
                        .fluentPut("show_coin_num", b.getString("cnum")).fluentPut("show_usd_cent", b.getIntValue("usd_cent")));
            }
            waiting.clear();
            return null;
        });

        s.route("/api/read_mini/receive_share_wx_reward", c -> earn(c, "share", c.str("pid")));
        s.route("/api/read_mini/receive_ad_reward", c -> earn(c, "ad", null));

        s.route("/api/read_mini/reach_read_reward_limit", c ->
                new JSONObject().fluentPut("reach_max", today(c.user, "read") >= c.store.power.getIntValue("read_daily_limit")));

        // the ways to get POWER today: reading (opens the newest post), the rewarded ad (no scheme), inviting
        s.route("/api/read_mini/get_my_pdo_task", c -> {
            JSONObject p = c.store.power;
            JSONArray tasks = new JSONArray();
            int read = today(c.user, "read");
            String newest = c.store.posts.values().stream().filter(x -> !x.getBooleanValue("deleted"))
                    .max(java.util.Comparator.comparingLong(x -> x.getLongValue("ct"))).map(x -> x.getString("pid")).orElse("");
            tasks.add(task(1, "Read posts", "Read today: " + read + "/" + p.getIntValue("read_daily_limit"),
                    "+" + p.getIntValue("read_pdo") + " POWER", "READ", "pivotop://pivot.top?action=openPost&pid=" + newest,
                    read >= p.getIntValue("read_daily_limit")));
            int ads = today(c.user, "ad");
            tasks.add(task(2, "Watch a video", "Watched today: " + ads + "/" + p.getIntValue("ad_daily_limit"),
                    "+" + p.getIntValue("ad_pdo") + " POWER", "WATCH", null, ads >= p.getIntValue("ad_daily_limit")));
            tasks.add(task(3, "Invite friends", "Your invite code: " + c.user.getString("invite_code"), "POWER for both of you",
                    "INVITE", inviteLink(c.server), false));
            return new JSONObject().fluentPut("tasks", tasks);
        });

        s.route("/api/read_mini/get_my_pdo_wallet_his", c -> {
            JSONObject data = new JSONObject(true);
            WalletRoutes.page(data, Store.list(c.user, "pdo_his"), c.str("cursor", null));
            return data;
        });

        // likes of the user's posts and comments by others, newest first; need_max_num: only the new ones
        s.route("/api/center/get_likes_to_me_history", c -> {
            String me = c.uid();
            JSONArray all = new JSONArray();
            for (JSONObject p : c.store.posts.values()) {
                if (me.equals(p.getString("uid")) && !p.getBooleanValue("deleted")) {
                    likes(c, all, p, null);
                }
            }
            for (JSONObject cm : c.store.comments.values()) {
                JSONObject p = c.store.posts.get(cm.getString("pid"));
                if (me.equals(cm.getString("uid")) && !cm.getBooleanValue("deleted") && p != null) {
                    likes(c, all, p, cm);
                }
            }
            return messages(c, all, "new_likes_to_me", "likes");
        });

        // comments by others on the user's posts or answering the user's comments, newest first
        s.route("/api/center/get_reply_to_me_history", c -> {
            String me = c.uid();
            JSONArray all = new JSONArray();
            for (JSONObject cm : c.store.comments.values()) {
                JSONObject p = c.store.posts.get(cm.getString("pid"));
                JSONObject to = cm.getString("org_cid") == null ? null : c.store.comments.get(cm.getString("org_cid"));
                boolean toMe = to != null ? me.equals(to.getString("uid")) : p != null && me.equals(p.getString("uid"));
                if (me.equals(cm.getString("uid")) || cm.getBooleanValue("deleted") || p == null || !toMe) {
                    continue;
                }
                JSONObject m = new JSONObject(true);
                m.put("hid", cm.getString("cid"));
                m.put("ct", cm.getLongValue("ct"));
                m.put("user", c.store.member(c.store.users.get(cm.getString("uid")), c.user));
                m.put("from_cmt", c.store.comment(cm, c.user));
                if (to != null) {
                    m.put("to_cmt", c.store.comment(to, c.user));
                }
                m.put("to_post", c.store.post(p, c.user));
                all.add(m);
            }
            return messages(c, all, "new_cmt_to_me", "replies");
        });

        // the user's notices of the types asked; reading them clears their badge
        s.route("/api/center/get_my_notices", c -> {
            JSONArray types = c.body.getJSONArray("ntypes");
            JSONArray all = new JSONArray();
            String badge = null;
            for (Object o : Store.list(c.user, "notices")) {
                JSONObject n = (JSONObject) o;
                if (types == null || types.contains(n.getIntValue("ntype"))) {
                    all.add(n);
                    badge = noticeBadge(n.getIntValue("ntype"));
                }
            }
            return messages(c, all, badge, "list");
        });
    }

    /** The badge counter a notice type raises: 1-3 notices, 4 predictions, 10 market alerts. */
    static String noticeBadge(int ntype) {
        return ntype == 4 ? "new_predict_notices_to_me" : ntype == 10 ? "new_market_alert_notices_to_me" : "new_notices_to_me";
    }

    /** Adds a notice for the user (newest first) and raises its badge. */
    static void notify(Store store, JSONObject user, int ntype, String title, String text, String scheme) {
        JSONObject n = new JSONObject(true);
        n.put("nid", store.newId("n"));
        n.put("uid", user.getString("uid"));
        n.put("ntype", ntype);
        n.put("title", title);
        n.put("text", text);
        n.put("scheme", scheme);
        n.put("ct", WalletRoutes.now());
        Store.list(user, "notices").add(0, n);
        JSONObject unread = Store.obj(user, "unread");
        unread.put(noticeBadge(ntype), unread.getIntValue(noticeBadge(ntype)) + 1);
    }

    private static void likes(StubServer.Call c, JSONArray out, JSONObject post, JSONObject cmt) {
        JSONObject target = cmt != null ? cmt : post;
        JSONObject at = Store.obj(target, "liked_at");
        for (Object uid : Store.list(target, "likers")) {
            JSONObject u = c.store.users.get(uid);
            if (u == null || uid.equals(c.uid())) {
                continue;
            }
            JSONObject m = new JSONObject(true);
            m.put("hid", target.getString(cmt != null ? "cid" : "pid") + "-" + uid);
            m.put("ct", at.containsKey(uid) ? at.getLongValue((String) uid) : target.getLongValue("ct"));
            m.put("user", c.store.member(u, c.user));
            m.put("post", c.store.post(post, c.user));
            if (cmt != null) {
                m.put("cmt", c.store.comment(cmt, c.user));
            }
            m.put("action", 1);
            out.add(m);
        }
    }

    /** Newest first, under key; need_max_num > 0 gives just that many (the new ones); reset_badge / reading clears the badge. */
    private static JSONObject messages(StubServer.Call c, JSONArray all, String badge, String key) {
        all.sort(java.util.Comparator.comparingLong((Object o) -> ((JSONObject) o).getLongValue("ct")).reversed());
        JSONObject data = new JSONObject(true);
        int max = (int) c.num("need_max_num", 0);
        if (max > 0) {
            data.put("list", new JSONArray(all.subList(0, Math.min(max, all.size()))));
            data.put("cursor", String.valueOf(Math.min(max, all.size())));
            data.put("has_more", false);
        } else {
            WalletRoutes.page(data, all, c.str("cursor", null));
        }
        if (badge != null) {
            Store.obj(c.user, "unread").put(badge, 0);
        }
        data.put(key, data.remove("list"));
        return data;
    }

    /**
     * POWER for reading a post ("read"), sharing it or watching an ad: once per post, up to the day's
     * limit, kept in the user's POWER history. (DetailRoutes serves receive_read_reward with the post's readers.)
     */
    static JSONObject earn(StubServer.Call c, String kind, String pid) throws StubServer.ApiError {
        JSONObject rules = c.store.power;
        if (pid != null && !c.store.posts.containsKey(pid)) {
            throw new StubServer.ApiError(StubServer.ERR_POST_DELETED, "The post has been deleted");
        }
        JSONArray his = Store.list(c.user, "pdo_his");
        for (Object o : his) {
            JSONObject h = (JSONObject) o;
            if (pid != null && kind.equals(h.getString("kind")) && pid.equals(h.getString("pid"))) {
                throw new StubServer.ApiError(StubServer.ERR_PARAM, "POWER for this post was already received");
            }
        }
        int limit = rules.getIntValue(("share".equals(kind) ? "read" : kind) + "_daily_limit");
        if (today(c.user, kind) >= limit) {
            throw new StubServer.ApiError(StubServer.ERR_PARAM, "Today's limit is reached, come back tomorrow");
        }
        int pdo = rules.getIntValue(("share".equals(kind) ? "read" : kind) + "_pdo");
        JSONObject h = new JSONObject(true);
        h.put("desc", "read".equals(kind) ? "Read a post" : "share".equals(kind) ? "Shared a post" : "Watched a video");
        h.put("pdo", String.valueOf(pdo));
        h.put("ct", WalletRoutes.now());
        h.put("kind", kind);
        h.put("pid", pid);
        his.add(0, h);
        int total = c.user.getIntValue("total_pdo") + pdo;
        c.user.put("total_pdo", total);
        return new JSONObject(true).fluentPut("pdo", pdo).fluentPut("total_pdo", total);
    }

    private static int today(JSONObject user, String kind) {
        long start = dayStart();
        int n = 0;
        for (Object o : Store.list(user, "pdo_his")) {
            JSONObject h = (JSONObject) o;
            n += kind.equals(h.getString("kind")) && h.getLongValue("ct") >= start ? 1 : 0;
        }
        return n;
    }

    private static JSONObject task(int type, String title, String text, String reward, String btn, String scheme, boolean max) {
        return new JSONObject(true).fluentPut("type", type).fluentPut("title", title).fluentPut("text", text)
                .fluentPut("reward", reward).fluentPut("btn_text", btn).fluentPut("scheme", scheme).fluentPut("reach_max", max);
    }

    /** The invite page (/h5/invite) as the app opens it, in its web view with the user's details. */
    static String inviteLink(StubServer s) {
        return "pivotop://pivot.top?action=openWindow&url=https://" + s.address() + "/h5/invite&external=0&need_user_info=1";
    }

    static long dayStart() {
        return LocalDate.now(ZoneOffset.UTC).atStartOfDay().toEpochSecond(ZoneOffset.UTC);
    }

    static BigDecimal pvt(JSONObject user) {
        String v = user.getString("pvt");
        return v == null ? BigDecimal.ZERO : new BigDecimal(v);
    }
}
