/*
 * Maps one page of posts from JSON: the "list" array of PostJson, plus cursor and has_more beside
 * it.
 */
package top.pivot.community.json.my;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import top.pivot.community.json.post.PostJson;

public class CollectDataJson {

    @JSONField(name = "cursor")
    public String cursor;

    @JSONField(name = "has_more")
    public boolean has_more;

    @JSONField(name = "list")
    public List<PostJson> list;
}
