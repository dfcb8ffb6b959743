/*
 * Wraps a Bonus under bonus_toast and a RedPacket under red_bag; either one is null when its key
 * is absent.
 */
package top.pivot.community.json.reward;

import com.alibaba.fastjson.annotation.JSONField;

public class RewardDataJson {

   @JSONField(name = "bonus_toast")
   public Bonus bonus_toast;

   @JSONField(name = "red_bag")
   public RedPacket red_bag;
}
