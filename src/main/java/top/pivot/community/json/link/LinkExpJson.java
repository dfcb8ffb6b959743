/*
 * Maps four strings from JSON, host, img, text and title, each under the key of the same name.
 */
package top.pivot.community.json.link;

import com.alibaba.fastjson.annotation.JSONField;

public class LinkExpJson {

    @JSONField(name = "host")
    public String host;

    @JSONField(name = "img")
    public String img;

    @JSONField(name = "text")
    public String text;

    @JSONField(name = "title")
    public String title;
}
