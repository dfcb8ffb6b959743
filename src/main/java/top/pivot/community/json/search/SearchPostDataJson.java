/*
 * One page of post search results. The JSON key "list" maps to the items, alongside a cursor
 * string and a has_more flag for paging.
 */
package top.pivot.community.json.search;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import top.pivot.community.json.post.PostJson;

public class SearchPostDataJson {
    @JSONField(name = "list")
    public List<PostJson> list;

    @JSONField(name = "cursor")
    public String cursor;

    @JSONField(name = "has_more")
    public boolean has_more;
}
