/*
 * Wraps the change counts found under the coin_change_stats JSON key.
 */
package top.pivot.community.json.quote;

import com.alibaba.fastjson.annotation.JSONField;

public class CoinChangeStat {

    @JSONField(name = "coin_change_stats")
    public CoinChangeStatJson change_stats;
}
