/*
 * Same paging shape as PostDataJson, but the posts are read from the JSON key list rather than
 * posts.
 */
package top.pivot.community.json.post;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class PostListJson {
    @JSONField(name = "cursor")
    public String cursor;
    @JSONField(name = "has_more")
    public boolean has_more;
    @JSONField(name = "list")
    public List<PostJson> list;
}
