/*
 * Holds the toast_msg string of a response; it is null when the key is missing.
 */
package top.pivot.community.json.reward;

import com.alibaba.fastjson.annotation.JSONField;

public class ToastMsgJson {
    @JSONField(name = "toast_msg")
    public String toast_msg;
}
