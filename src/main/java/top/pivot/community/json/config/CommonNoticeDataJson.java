/*
 * Pairs a coupon notice and a general notice; a missing key leaves its field null.
 */
package top.pivot.community.json.config;

import com.alibaba.fastjson.annotation.JSONField;

public class CommonNoticeDataJson {
    @JSONField(name = "notice_coupon")
    public GameCouponDataJson notice_coupon;
    @JSONField(name = "notice")
    public CommonNoticeJson notice;
}
