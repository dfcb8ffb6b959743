/*
 * Holds one fund flow row as fastjson reads it. The JSON key coin_tid lands in the field tid,
 * while every other key matches its field name. It is not Parcelable.
 */
package top.pivot.community.json.quote;

import com.alibaba.fastjson.annotation.JSONField;

public class FundFlowJson {
    @JSONField(name = "coin_tid")
    public String tid;
    @JSONField(name = "symbol")
    public String symbol;
    @JSONField(name = "ch_name")
    public String ch_name;
    @JSONField(name = "cover")
    public String cover;
    @JSONField(name = "increase_rate")
    public float increase_rate;
    @JSONField(name = "pure_inflow_usd")
    public float pure_inflow_usd;
    @JSONField(name = "rank")
    public int rank;
}
