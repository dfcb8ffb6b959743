/*
 * Holds one user group as bound from JSON, with its members, count and ct value, plus two
 * client-only flags that have no JSON key.
 */
package top.pivot.community.json;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 用户组type
 */
public class UserGroupItemJson {
    @JSONField(name = "user_group_id")
    public String user_group_id;

    @JSONField(name = "uid")
    public String uid;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "members")
    public List<MemberJson> members;

    @JSONField(name = "member_count")
    public int member_count;

    @JSONField(name = "ct")
    public int ct;

    public boolean selected;//是否选中
    public boolean isNewGroup;//是否是创建新分组的cell

    /**
     * Builds a debug string of the JSON fields and selected; members prints through the list's own
     * toString, and isNewGroup is left out.
     */
    @Override
    public String toString() {
        return "UserGroupItemJson{" +
                "user_group_id='" + user_group_id + '\'' +
                ", uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", members=" + members +
                ", member_count=" + member_count +
                ", ct=" + ct +
                ", selected=" + selected +
                '}';
    }
}
