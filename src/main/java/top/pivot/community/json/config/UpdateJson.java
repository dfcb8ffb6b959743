/*
 * Holds update info from config JSON: the ver, log and url strings, plus force_version, which is
 * also a string.
 */
package top.pivot.community.json.config;

import com.alibaba.fastjson.annotation.JSONField;

public class UpdateJson {
    @JSONField(name = "ver")
    public String ver;
    @JSONField(name = "log")
    public String log;
    @JSONField(name = "url")
    public String url;
    @JSONField(name = "force_version")
    public String force_version;
}
