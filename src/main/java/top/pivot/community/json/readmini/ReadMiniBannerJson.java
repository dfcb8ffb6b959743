/*
 * One banner entry from the banners array of ReadMiniJson, made of an image string and a scheme
 * string.
 */
package top.pivot.community.json.readmini;

import com.alibaba.fastjson.annotation.JSONField;

public class ReadMiniBannerJson {
    @JSONField(name = "share_image")
    public String share_image;

    @JSONField(name = "scheme")
    public String scheme;
}
