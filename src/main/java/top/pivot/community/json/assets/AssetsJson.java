/*
 * Summarises a user's holdings as fastjson binds them: total value and cost, change figures in
 * absolute and percent form, a PositionJson list and a MoneyJson total.
 */
package top.pivot.community.json.assets;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import top.pivot.community.json.quote.MoneyJson;

public class AssetsJson {

    @JSONField(name = "uid")
    public String uid;

    @JSONField(name = "total_value")            //总价值
    public double total_value;

    @JSONField(name = "positions")
    public List<PositionJson> positions;

    @JSONField(name = "total_cost")
    public double total_cost;

    @JSONField(name = "change")             //总涨幅
    public double change;

    @JSONField(name = "changepct")          //总涨幅百分比
    public double changepct;

    @JSONField(name = "change24hour")       //24小时涨幅
    public double change24hour;

    @JSONField(name = "changepct24hour")    //24小时涨幅百分比
    public double changepct24hour;

    @JSONField(name = "changeday")          //日涨幅
    public double changeday;

    @JSONField(name = "changepctday")       //日涨幅百分比
    public double changepctday;

    /**
     * A MoneyJson object bound alongside the plain double total_value; the class does not derive
     * either one from the other.
     */
    @JSONField(name = "total_values")
    public MoneyJson total_values;

}
