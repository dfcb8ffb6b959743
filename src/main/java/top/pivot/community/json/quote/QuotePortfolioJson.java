/*
 * A user's portfolio as fastjson reads it: the owner's uid and the chosen pairs.
 */
package top.pivot.community.json.quote;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class QuotePortfolioJson {
    @JSONField(name = "uid")
    public String uid;
    @JSONField(name = "xch_pairs")
    public List<QuotePairJson> xch_pairs;
}
