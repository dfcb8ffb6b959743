/*
 * Holds an open ad's short and long image strings, a scheme, and the start_ts and end_ts values.
 */
package top.pivot.community.json.config;

import com.alibaba.fastjson.annotation.JSONField;

public class OpenAdJson {
    @JSONField(name = "img_short")
    public String img_short;

    @JSONField(name = "img_long")
    public String img_long;

    @JSONField(name = "scheme")
    public String scheme;

    /**
     * Both bounds are int, not long.
     */
    @JSONField(name = "start_ts")
    public int start_ts;

    @JSONField(name = "end_ts")
    public int end_ts;

}
