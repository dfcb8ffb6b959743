/*
 * Holds a combined search response split into four sections: tags, quote pairs, users and posts.
 * Each section pairs a list with a has_more flag. Only the posts section also carries a cursor, so
 * posts alone can be paged further from this response.
 */
package top.pivot.community.json.search;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import top.pivot.community.json.BaseTagJson;
import top.pivot.community.json.MemberJson;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.json.quote.QuotePairJson;

public class SearchAllDataJson {
    @JSONField(name = "tags")
    public List<BaseTagJson> tags;

    @JSONField(name = "tags_has_more")
    public boolean tags_has_more;

    @JSONField(name = "xch_pairs")
    public List<QuotePairJson> xch_pairs;

    @JSONField(name = "xch_pairs_has_more")
    public boolean xch_pairs_has_more;

    @JSONField(name = "users")
    public List<MemberJson> users;

    @JSONField(name = "users_has_more")
    public boolean users_has_more;

    @JSONField(name = "posts")
    public List<PostJson> posts;

    /**
     * Paging token for posts. The other sections have no counterpart, only their has_more flags.
     */
    @JSONField(name = "posts_cursor")
    public String posts_cursor;

    @JSONField(name = "posts_has_more")
    public boolean posts_has_more;
}
