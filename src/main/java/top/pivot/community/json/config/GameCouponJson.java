/*
 * Describes one coupon in GameCouponDataJson's coupon_list.
 */
package top.pivot.community.json.config;

import com.alibaba.fastjson.annotation.JSONField;

public class GameCouponJson {
    @JSONField(name = "condition_extra")
    public String condition_extra;
    /**
     * Kept as a string, so the amount passes on as sent, with no numeric parsing.
     */
    @JSONField(name = "coin_amount")
    public String coin_amount;
    @JSONField(name = "coupon_scheme")
    public String coupon_scheme;
    @JSONField(name = "coupon_id")
    public String coupon_id;
    @JSONField(name = "cname")
    public String cname;
    @JSONField(name = "ccode")
    public String ccode;
}
