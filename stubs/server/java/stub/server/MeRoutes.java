/*
 * Part of the stand-in for the app's backend server: the signed-in user's own page, rewards and
 * read-mining state (api/member/MemberService.myDetail, api/reward/RewardService.rewardReceive,
 * api/readmini/ReadMiniService.rmMyDetail).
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
            for (String k : new String[]{"invite_code", "partner_rec", "has_withdraw_passwd", "real_auth_status", "auto_transfer_pvtp"}) {
                if (c.user.containsKey(k)) {
                    me.put(k, c.user.get(k));
                }
            }
            JSONObject unread = Store.obj(c.user, "unread");
            for (String k : new String[]{"new_likes_to_me", "new_cmt_to_me", "new_fans_to_me"}) {
                me.put(k, unread.getIntValue(k));
            }
            me.put("pvt_num", pvt(c.user).toPlainString());
            me.put("comment_num", (int) c.store.comments.values().stream()
                    .filter(x -> c.uid().equals(x.getString("uid")) && !x.getBooleanValue("deleted")).count());
            JSONObject data = new JSONObject(true);
            data.put("user", me);
            return data;
        });

        // moves the user's pending rewards into the POWER (pvt) balance and says what came in
        s.route("/api/reward/receive_my_rewards", c -> {
            JSONArray pending = Store.list(c.user, "pending_rewards");
            BigDecimal bonus = BigDecimal.ZERO;
            JSONObject redBag = null;
            for (int i = 0; i < pending.size(); i++) {
                JSONObject r = pending.getJSONObject(i);
                BigDecimal amount = new BigDecimal(r.getString("pvt"));
                c.user.put("pvt", pvt(c.user).add(amount).toPlainString());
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
            long dayStart = LocalDate.now(ZoneOffset.UTC).atStartOfDay().toEpochSecond(ZoneOffset.UTC);
            JSONArray today = new JSONArray();
            BigDecimal todayPdo = BigDecimal.ZERO;
            for (Object o : Store.list(mini, "received")) {
                JSONObject b = (JSONObject) o;
                if (b.getLongValue("ts") >= dayStart) {
                    today.add(b);
                    todayPdo = todayPdo.add(new BigDecimal(b.getString("cnum")));
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("banners", new JSONArray());
            data.put("wait_receive_bonus_v2", Store.list(mini, "waiting"));
            data.put("today_bonus_v2", today);
            data.put("today_pdo", todayPdo.toPlainString());
            data.put("is_black", mini.getBooleanValue("is_black"));
            return data;
        });
    }

    static BigDecimal pvt(JSONObject user) {
        String v = user.getString("pvt");
        return v == null ? BigDecimal.ZERO : new BigDecimal(v);
    }
}
