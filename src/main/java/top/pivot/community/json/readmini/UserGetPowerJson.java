/*
 * Combines a pretty-printed total string, a user count and a list of MemberJson entries, all
 * mapped from the named JSON keys.
 */
package top.pivot.community.json.readmini;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import top.pivot.community.json.MemberJson;

public class UserGetPowerJson {
    @JSONField(name = "total_received_pdo_pretty")
    public String total_received_pdo_pretty;

    /**
     * Defaults to 0 when the key is missing.
     */
    @JSONField(name = "read_mini_user_num")
    public int read_mini_user_num;

    @JSONField(name = "read_mini_tops")
    public List<MemberJson> read_mini_tops;
}
