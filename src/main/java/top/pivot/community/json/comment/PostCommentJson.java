/*
 * Same shape as CommentListJson, but the comments arrive under the cmts key and fill the list
 * field.
 */
package top.pivot.community.json.comment;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class PostCommentJson {
    @JSONField(name = "cursor")
    public String cursor;
    @JSONField(name = "has_more")
    public boolean has_more;
    @JSONField(name = "cmts")
    public List<CommentJson> list;
}
