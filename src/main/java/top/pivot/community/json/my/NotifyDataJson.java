/*
 * Maps a page of NotifyJson items from the "list" key, with cursor and has_more beside them.
 */
package top.pivot.community.json.my;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class NotifyDataJson {
    @JSONField(name = "cursor")
    public String cursor;

    @JSONField(name = "has_more")
    public boolean has_more;

    @JSONField(name = "list")
    public List<NotifyJson> list;
}
