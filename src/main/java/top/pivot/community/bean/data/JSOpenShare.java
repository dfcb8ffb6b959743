/*
 * Holds the URL, image, title and description strings for a share, each mapped from the JSON key
 * of the same name. It has no type, raw_url or code_url fields.
 */
package top.pivot.community.bean.data;

import com.alibaba.fastjson.annotation.JSONField;

public class JSOpenShare implements JSData {
    @JSONField(name = "url")
    public String url;
    @JSONField(name = "image")
    public String image;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "desc")
    public String desc;
}
