/*
 * Part of the stand-in for the app's backend server: app configuration, badges and notices
 * (api/config/BaseService).
 */
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class BaseRoutes {
    private static final int FLASH_TYPE = 4;

    private BaseRoutes() {
    }

    static void install(StubServer s) {
        s.open("/api/backstage/get_app_conf", c -> {
            JSONObject conf = new JSONObject(true);
            conf.putAll(c.store.appConf);
            for (String key : conf.keySet()) {
                // the app keeps the report reasons as the text of a JSON array
                if (key.endsWith("_reasons") && conf.get(key) instanceof JSONArray) {
                    conf.put(key, conf.getJSONArray(key).toJSONString());
                }
            }
            JSONObject domain = new JSONObject(true);
            domain.put("api", new JSONArray().fluentAdd(c.server.address()));
            domain.put("web", new JSONArray().fluentAdd(c.server.address()));
            conf.put("domain", domain);
            conf.put("invite_url", MeRoutes.inviteLink(c.server));
            // the community share's banner is a picture of this server
            JSONObject tagShare = new JSONObject(true);
            tagShare.putAll(c.store.appConf.getJSONObject("tag_share_info"));
            tagShare.put("banner", "https://" + c.server.address() + tagShare.getString("banner"));
            conf.put("tag_share_info", tagShare);
            return conf;
        });

        s.route("/api/center/get_my_badges", c -> {
            JSONObject unread = Store.obj(c.user, "unread");
            JSONObject b = new JSONObject(true);
            for (String k : new String[]{"new_likes_to_me", "new_cmt_to_me", "new_fans_to_me", "wallet_changed",
                    "new_notices_to_me", "new_at_to_me", "new_predict_notices_to_me", "new_market_alert_notices_to_me"}) {
                b.put(k, unread.getIntValue(k));
            }
            // posts that came after the times the app last saw (seconds); not asked: not counted
            long lastPost = c.num("last_post_rt", Long.MAX_VALUE);
            long lastFlash = c.num("last_flash_ct", Long.MAX_VALUE);
            int newPosts = 0;
            int newFlash = 0;
            for (JSONObject p : c.store.posts.values()) {
                if (p.getBooleanValue("deleted")) {
                    continue;
                }
                if (p.getIntValue("type") == FLASH_TYPE) {
                    newFlash += p.getLongValue("ct") > lastFlash ? 1 : 0;
                } else {
                    newPosts += p.getLongValue("ct") > lastPost ? 1 : 0;
                }
            }
            b.put("new_rec_post", newPosts);
            b.put("new_flash", newFlash);
            return b;
        });

        // the first notice this user has not marked read; a coupon notice goes as notice_coupon
        s.route("/api/center/get_common_notice", c -> {
            int read = c.user.getIntValue("notice_read");
            JSONObject data = new JSONObject(true);
            for (JSONObject n : c.store.notices) {
                if (n.getIntValue("notice_count") > read) {
                    data.put(n.containsKey("coupon_list") ? "notice_coupon" : "notice", n);
                    break;
                }
            }
            return data;
        });

        s.route("/api/center/set_common_notice_read", c -> {
            int count = (int) c.num("notice_count", 0);
            c.user.put("notice_read", Math.max(count, c.user.getIntValue("notice_read")));
            return null;
        });
    }
}
