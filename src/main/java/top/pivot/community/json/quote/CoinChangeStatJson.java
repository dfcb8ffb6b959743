/*
 * Holds the up, down and flat counts from the 24-hour JSON keys, as fastjson fills them; missing
 * keys stay 0.
 */
package top.pivot.community.json.quote;

import com.alibaba.fastjson.annotation.JSONField;

public class CoinChangeStatJson {

    @JSONField(name = "up24hour")
    public int up24hour;
    @JSONField(name = "down24hour")
    public int down24hour;
    @JSONField(name = "flat24hour")
    public int flat24hour;
}
