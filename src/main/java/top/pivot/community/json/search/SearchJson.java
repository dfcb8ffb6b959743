/*
 * Pairs an int type with four holders for a post, tag, quote pair and member. It has no JSONField
 * annotations, so any serializer uses the field names as they stand.
 */
package top.pivot.community.json.search;

import top.pivot.community.json.BaseTagJson;
import top.pivot.community.json.MemberJson;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.json.quote.QuotePairJson;

public class SearchJson {
    public int type;
    //  帖子
    public PostJson postJson;
    //  tag
    public BaseTagJson tagJson;
    //  交易对
    public QuotePairJson quotePairJson;
    public MemberJson memberJson;
}
