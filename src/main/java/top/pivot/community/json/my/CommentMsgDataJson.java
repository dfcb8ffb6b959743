/*
 * Maps a page of CommentMsgJson items; the "replies" array goes into list, beside cursor and
 * has_more.
 */
package top.pivot.community.json.my;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CommentMsgDataJson {

    @JSONField(name = "cursor")
    public String cursor;

    @JSONField(name = "has_more")
    public boolean has_more;

    @JSONField(name = "replies")
    public List<CommentMsgJson> list;
}
