/*
 * Maps one page of posts from the JSON key posts, along with a cursor and a has_more flag.
 */
package top.pivot.community.json.post;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class PostDataJson {
    @JSONField(name = "cursor")
    public String cursor;
    @JSONField(name = "has_more")
    public boolean has_more;
    @JSONField(name = "posts")
    public List<PostJson> posts;
}
