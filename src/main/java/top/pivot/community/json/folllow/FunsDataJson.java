/*
 * Maps a page of members from JSON; the "users" array lands in the field named list, beside cursor
 * and has_more.
 */
package top.pivot.community.json.folllow;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import top.pivot.community.json.MemberJson;

public class FunsDataJson {

    @JSONField(name = "cursor")
    public String cursor;

    @JSONField(name = "has_more")
    public boolean has_more;

    @JSONField(name = "users")
    public List<MemberJson> list;
}
