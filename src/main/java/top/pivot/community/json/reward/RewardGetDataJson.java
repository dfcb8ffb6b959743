/*
 * Page of reward entries, with pvt totals as strings and has_more and cursor for paging.
 */
package top.pivot.community.json.reward;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class RewardGetDataJson {
    @JSONField(name = "total_rewards_pvt")
    public String total_rewards_pvt;

    @JSONField(name = "received_pvt")
    public String received_pvt;

    @JSONField(name = "wait_pvt")
    public String wait_pvt;

    @JSONField(name = "has_more")
    public boolean has_more;

    @JSONField(name = "cursor")
    public String cursor;

    /**
     * Bound from the rewards key, not list, so the field name does not match the JSON.
     */
    @JSONField(name = "rewards")
    public List<RewardGetJson> list;
}
