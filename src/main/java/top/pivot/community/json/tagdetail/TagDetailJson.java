/*
 * Extends BaseTagJson, so the base tag fields parse from the same JSON object. It adds the "shows"
 * list and the tag detail banners.
 */
package top.pivot.community.json.tagdetail;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

import top.pivot.community.json.BaseTagJson;
import top.pivot.community.json.ad.BannerJson;

public class TagDetailJson extends BaseTagJson {
    /**
     * The JSON key is "shows" but the Java field is bcc_shows.
     */
    @JSONField(name = "shows")
    public ArrayList<ShowJson> bcc_shows;
    @JSONField(name = "tag_detail_banners")
    public ArrayList<BannerJson> tag_detail_banners;
}
