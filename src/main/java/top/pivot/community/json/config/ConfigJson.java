/*
 * Gathers app-wide settings from one config JSON response into public fields, which fastjson fills
 * by the key in each JSONField annotation. Scalar switches and strings sit beside nested objects
 * from the same package, such as UpdateJson, DomainJson, WSJson, OpenAdJson, AdJson, ActivityJson,
 * ShareBannerJson and DonationJson. It also holds a MissionJson and a list of LinkExpJson from
 * other packages. Keys missing from the JSON leave booleans false, numbers 0 and objects or lists
 * null, so readers must check for null first.
 */
package top.pivot.community.json.config;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import top.pivot.community.json.airdrop.MissionJson;
import top.pivot.community.json.link.LinkExpJson;

public class ConfigJson {

    @JSONField(name = "android_in_review")
    public boolean android_in_review;
    @JSONField(name = "community_url")
    public String community_url;
    @JSONField(name = "report_user_reasons")
    public String report_user_reasons;
    @JSONField(name = "report_post_reasons")
    public String report_post_reasons;
    @JSONField(name = "report_comment_reasons")
    public String report_comment_reasons;
    @JSONField(name = "share_title_head")
    public String share_title_head;
    @JSONField(name = "share_title_tail")
    public String share_title_tail;
    @JSONField(name = "share_image")
    public String share_image;
    @JSONField(name = "invite_ad")
    public String invite_ad;
    /**
     * The recommend_flush_period key is bound to refreshTime, so code uses the field name, not the
     * key.
     */
    @JSONField(name = "recommend_flush_period")
    public long refreshTime;
    @JSONField(name = "flash_flush_period")
    public long flash_flush_period;
    @JSONField(name = "open_ad")
    public OpenAdJson open_ad;
    @JSONField(name = "webapp_url")
    public String webapp_url;
    @JSONField(name = "read_mining")
    public boolean read_mining;
    @JSONField(name = "sensors_data_report_url")
    public String sensors_data_report_url;

    @JSONField(name = "geetest")
    public boolean geetest;
    @JSONField(name = "update")
    public UpdateJson update;

    @JSONField(name = "domain")
    public DomainJson domain;
    @JSONField(name = "ws")
    public WSJson ws;

    @JSONField(name = "invite_url")
    public String invite_url;

    @JSONField(name = "tag_share_info")
    public ShareBannerJson tag_share_info;
    @JSONField(name = "flash_share_info")
    public ShareBannerJson flash_share_info;
    @JSONField(name = "comment_share_info")
    public ShareBannerJson comment_share_info;

    @JSONField(name = "show_coupon")
    public boolean show_coupon;

    /**
     * The xpath key fills the field named list.
     */
    @JSONField(name = "xpath")
    public List<LinkExpJson> list;

    @JSONField(name = "allow_deposit_guide")
    public boolean allow_deposit_guide;

    @JSONField(name = "withdraw_coin")
    public boolean withdraw_coin;

    @JSONField(name = "crt_mission_info")
    public MissionJson crt_mission_info;

    @JSONField(name = "activity")
    public ActivityJson activity;

    @JSONField(name = "read_mining_post")
    public boolean read_mining_post;

    @JSONField(name = "login_ad")
    public String login_ad;

    /**
     * The mission key reuses ActivityJson, the same shape as activity.
     */
    @JSONField(name = "mission")
    public ActivityJson mission;

    @JSONField(name = "ad_info")
    public AdJson ad_info;

    @JSONField(name = "mission_geetest")
    public boolean mission_geetest;

    /**
     * A list of string ids; it is null, not empty, when the key is absent.
     */
    @JSONField(name = "never_favor_uids")
    public List<String> never_favor_uids;

    // 第三方登录
    @JSONField(name = "third_source_google")
    public boolean third_source_google;
    @JSONField(name = "third_source_coinbase")
    public boolean third_source_coinbase;

    //功能是否开放
    @JSONField(name = "allow_create_video")
    public boolean allow_create_video;

    /**
     * An int rather than a boolean, so the JSON may carry values other than 0 and 1.
     */
    @JSONField(name = "user_homepage_updated")
    public int user_homepage_updated;

    @JSONField(name = "donation")
    public DonationJson donation;

}
