/*
 * Holds a URL and an invite code, each read from the JSON key of the same name.
 */
package top.pivot.community.bean.data;

import com.alibaba.fastjson.annotation.JSONField;

public class JSInvite implements JSData {
    @JSONField(name = "url")
    public String url;
    @JSONField(name = "code")
    public String code;
}
