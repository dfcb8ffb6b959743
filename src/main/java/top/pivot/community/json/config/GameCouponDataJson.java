/*
 * Groups a coupon list with its texts (bottom_word, description, prompt), a notice_count and a
 * football_scheme string; it arrives as notice_coupon in CommonNoticeDataJson.
 */
package top.pivot.community.json.config;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class GameCouponDataJson {
    @JSONField(name = "bottom_word")
    public String bottom_word;
    @JSONField(name = "coupon_list")
    public List<GameCouponJson> coupon_list;
    @JSONField(name = "description")
    public String description;
    @JSONField(name = "notice_count")
    public int notice_count;
    @JSONField(name = "prompt")
    public String prompt;
    @JSONField(name = "football_scheme")
    public String football_scheme;
}
