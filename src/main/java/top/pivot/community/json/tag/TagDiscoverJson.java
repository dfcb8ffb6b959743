/*
 * One page of discovered tags. The JSON key "list" maps to the items, alongside a cursor string
 * and a has_more flag for paging.
 */
package top.pivot.community.json.tag;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import top.pivot.community.json.BaseTagJson;

public class TagDiscoverJson {
    @JSONField(name = "list")
    public List<BaseTagJson> list;

    @JSONField(name = "cursor")
    public String cursor;

    @JSONField(name = "has_more")
    public boolean has_more;
}
