/*
 * Maps a page of posts with a cursor and has_more, like PostDataJson. It adds a top_posts list
 * read from its own key, parsed apart from posts.
 */
package top.pivot.community.json.post;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class TagPostDataJson {
    @JSONField(name = "cursor")
    public String cursor;
    @JSONField(name = "has_more")
    public boolean has_more;
    @JSONField(name = "posts")
    public List<PostJson> posts;
    @JSONField(name = "top_posts")
    public List<PostJson> top_posts;
}
