/*
 * Wraps one QuotePairJson read from the JSON key "xch_pair".
 */
package top.pivot.community.json.kline;

import com.alibaba.fastjson.annotation.JSONField;

import top.pivot.community.json.quote.QuotePairJson;

public class XchPair {

    @JSONField(name = "xch_pair")
    public QuotePairJson xch_pair;
}
