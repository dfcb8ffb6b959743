/*
 * Holds one page of comments from a JSON response under the list key, alongside cursor and
 * has_more.
 */
package top.pivot.community.json.comment;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CommentListJson {
    @JSONField(name = "cursor")
    public String cursor;
    @JSONField(name = "has_more")
    public boolean has_more;
    @JSONField(name = "list")
    public List<CommentJson> list;
}
