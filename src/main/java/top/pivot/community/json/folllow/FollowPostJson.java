/*
 * Maps one page of posts from JSON: the "list" array of PostJson, plus a cursor string and a
 * has_more flag.
 */
package top.pivot.community.json.folllow;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import top.pivot.community.json.post.PostJson;

public class FollowPostJson {

    @JSONField(name = "cursor")
    public String cursor;

    @JSONField(name = "has_more")
    public boolean has_more;

    @JSONField(name = "list")
    public List<PostJson> list;
}
