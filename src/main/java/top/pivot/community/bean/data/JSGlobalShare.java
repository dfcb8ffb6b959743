/*
 * Share request parsed by fastjson: an int type, a raw URL and a URL, an image, a title, a
 * description and a code URL.
 */
package top.pivot.community.bean.data;

import com.alibaba.fastjson.annotation.JSONField;

public class JSGlobalShare implements JSData {
    /**
     * Takes the Java default of 0 when the JSON omits type. Every string field missing from the
     * JSON stays null.
     */
    @JSONField(name = "type")
    public int type;
    @JSONField(name = "raw_url")
    public String raw_url;
    @JSONField(name = "url")
    public String url;
    @JSONField(name = "image")
    public String image;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "desc")
    public String desc;
    @JSONField(name = "code_url")
    public String code_url;
}
