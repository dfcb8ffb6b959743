/*
 * Wraps a single PostJson read from the JSON key post.
 */
package top.pivot.community.json.post;

import com.alibaba.fastjson.annotation.JSONField;

public class PostDetailJson {
    @JSONField(name = "post")
    public PostJson post;
}
