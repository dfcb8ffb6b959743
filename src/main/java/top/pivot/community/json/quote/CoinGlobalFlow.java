/*
 * Holds a list of fund flow entries together with a cursor string, a has_more flag and a
 * usd_cny_rate value, all mapped from JSON.
 */
package top.pivot.community.json.quote;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CoinGlobalFlow {

    @JSONField(name = "cursor")
    public String cursor;

    @JSONField(name = "flows")
    public List<FundFlowJson> flows;

    @JSONField(name = "has_more")
    public boolean has_more;

    @JSONField(name = "usd_cny_rate")
    public float usd_cny_rate;
}
