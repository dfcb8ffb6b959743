/*
 * One page of pair search results as fastjson reads it: the matched pairs, a cursor string and a
 * has_more flag.
 */
package top.pivot.community.json.quote;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * @title: 行情搜索返回值
 */
public class QuotePairDataJson {
    @JSONField(name = "cursor")
    public String cursor;

    @JSONField(name = "has_more")
    public boolean has_more;

    @JSONField(name = "xch_pairs")
    public List<QuotePairJson> xch_pairs;
}
