/*
 * Holds title, desc and banner strings; ConfigJson uses it for its tag, flash and comment share
 * info.
 */
package top.pivot.community.json.config;

import com.alibaba.fastjson.annotation.JSONField;

public class ShareBannerJson {
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "desc")
    public String desc;
    @JSONField(name = "banner")
    public String banner;
}
