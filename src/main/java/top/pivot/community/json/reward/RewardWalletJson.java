/*
 * One pvt balance change with a time, totals and a reason, plus unannotated type and dataJson
 * fields.
 */
package top.pivot.community.json.reward;

import com.alibaba.fastjson.annotation.JSONField;

public class RewardWalletJson {

    @JSONField(name = "ct")
    public long    ct;                  // timestamp

    @JSONField(name = "total_pvt_num")
    public String  total_pvt_num;       // 总数

    @JSONField(name = "change_pvt_num")
    public String  change_pvt_num;      // 变更数量

    @JSONField(name = "reason")
    public String  reason;              // 变更原因

    /**
     * Without JSONField names, these two bind, if at all, under their own field names.
     */
    public int type;

    public RewardWalletDataJson dataJson;

}
