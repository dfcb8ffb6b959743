/*
 * One reward entry from the rewards array, plus two unannotated fields, type and dataJson.
 */
package top.pivot.community.json.reward;

import com.alibaba.fastjson.annotation.JSONField;

public class RewardGetJson {
    @JSONField(name = "title")
    public String title;

    @JSONField(name = "ct")
    public long ct;

    @JSONField(name = "total_prize_pvt")
    public String total_prize_pvt;

    @JSONField(name = "received_times")
    public int received_times;

    @JSONField(name = "remain_receive_times")
    public int remain_receive_times;

    /**
     * The field is spelled waite_pvt but binds to the wait_pvt key.
     */
    @JSONField(name = "wait_pvt")
    public String waite_pvt;

    /**
     * Has no JSONField name, so any JSON binding uses the field names themselves.
     */
    public int type;

    public RewardGetDataJson dataJson;
}
