/*
 * Holds one pvt string and serves as the bonus_toast object of RewardDataJson.
 */
package top.pivot.community.json.reward;

import com.alibaba.fastjson.annotation.JSONField;

public class Bonus {

   @JSONField(name = "pvt")
    public String pvt;

}
