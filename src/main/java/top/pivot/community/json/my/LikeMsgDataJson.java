/*
 * Maps a page of LikeMsgJson items; the "likes" array goes into list, beside cursor and has_more.
 */
package top.pivot.community.json.my;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class LikeMsgDataJson {

    @JSONField(name = "cursor")
    public String cursor;

    @JSONField(name = "has_more")
    public boolean has_more;

    @JSONField(name = "likes")
    public List<LikeMsgJson> list;
}
