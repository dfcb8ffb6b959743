/*
 * Holds a notice action's text and scheme URL, nested in CommonNoticeJson.
 */
package top.pivot.community.json.config;

import com.alibaba.fastjson.annotation.JSONField;

public class CommonNoticeActionJson {
    @JSONField(name = "text")
    public String text;
    @JSONField(name = "scheme_url")
    public String scheme_url;
}
