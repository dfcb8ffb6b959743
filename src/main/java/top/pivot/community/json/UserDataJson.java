/*
 * Holds one page of members from JSON, along with the cursor and has_more values that come with
 * it.
 */
package top.pivot.community.json;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 粉丝/Follow
 */
public class UserDataJson {
    @JSONField(name = "cursor")
    public String cursor;

    @JSONField(name = "has_more")
    public boolean has_more;

    @JSONField(name = "list")
    public List<MemberJson> list;
}
