/*
 * Page of pvt balance changes, with totals as strings, has_more and cursor paging, and
 * RewardWalletJson items in list.
 */
package top.pivot.community.json.reward;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class RewardWalletDataJson {


    @JSONField(name = "total_rewards_pvt")
    public String total_rewards_pvt;    // 累计获得奖励

    @JSONField(name = "received_pvt")
    public String  received_pvt;        // 已发送

    @JSONField(name = "wait_pvt")
    public String  wait_pvt;            // 待发送

    /**
     * Reads as false when the key is missing.
     */
    @JSONField(name = "has_more")
    public boolean has_more;            // 更多？

    @JSONField(name = "cursor")
    public String  cursor;              // cursor

    @JSONField(name = "pvt_num")
    public String  pvt_num;             // 总数

    /**
     * Null rather than empty when the key is absent.
     */
    @JSONField(name = "list")
    public List<RewardWalletJson> list; // 详情列表

}
