/*
 * Maps a page of members from JSON: the "users" array, plus a cursor string and a has_more flag
 * beside it.
 */
package top.pivot.community.json.member;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import top.pivot.community.json.MemberJson;

public class MemberFavoredDataJson {

    @JSONField(name = "cursor")
    public String cursor;

    @JSONField(name = "has_more")
    public boolean has_more;

    @JSONField(name = "users")
    public List<MemberJson> users;
}
