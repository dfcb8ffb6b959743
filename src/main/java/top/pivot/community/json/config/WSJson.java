/*
 * Holds a url, an int hb and an enable flag, read from the ws key of ConfigJson.
 */
package top.pivot.community.json.config;

import com.alibaba.fastjson.annotation.JSONField;

public class WSJson {
    @JSONField(name = "url")
    public String url;
    @JSONField(name = "hb")
    public int hb;
    @JSONField(name = "enable")
    public boolean enable;
}
