/*
 * Wraps a tag detail response: the tag itself under "tag" and a TradeJson under "sponsor".
 */
package top.pivot.community.json.tagdetail;

import com.alibaba.fastjson.annotation.JSONField;

public class TagDetailDataJson {
    @JSONField(name = "tag")
    public TagDetailJson tag;
    @JSONField(name = "sponsor")
    public TradeJson sponsor;
}
