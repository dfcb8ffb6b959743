/*
 * Wraps the banner list that fastjson reads from the JSON key list.
 */
package top.pivot.community.json.ad;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class BannerDataJson {

    @JSONField(name = "list")
    public List<BannerJson> list;
}
