/*
 * Holds an activity entry from config JSON: a scheme, a title, a description and a login flag.
 */
package top.pivot.community.json.config;

import com.alibaba.fastjson.annotation.JSONField;

public class ActivityJson {
    /**
     * Defaults to true, so a missing key leaves the flag on; only an explicit false clears it.
     */
    @JSONField(name = "need_normal_user_login")
    public boolean need_normal_user_login = true;

    @JSONField(name = "scheme")
    public String scheme;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "desc")
    public String desc;
}
