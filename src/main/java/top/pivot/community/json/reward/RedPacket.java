/*
 * Holds a pvt string and a desc text, and serves as the red_bag object of RewardDataJson.
 */
package top.pivot.community.json.reward;

import com.alibaba.fastjson.annotation.JSONField;

public class RedPacket {
    @JSONField(name = "pvt")
    public String pvt;

    @JSONField(name = "desc")
    public String desc;
}
