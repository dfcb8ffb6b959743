/*
 * Holds a flag plus either a user group with a member tag, or a default group, and fastjson maps
 * each field under the name given in its JSONField. Each constructor fills one of these pairings
 * and leaves the other fields null or zero. The no-argument constructor is there for
 * deserialization.
 */
package top.pivot.community.ui.follow;

import com.alibaba.fastjson.annotation.JSONField;

import top.pivot.community.json.UserGroupItemJson;
import top.pivot.community.json.member.MemberTagJson;

public class GroupTagSaveJson {

    @JSONField(name = "flag")
    public int flag;

    @JSONField(name = "userGroup")
    public UserGroupItemJson userGroup;

    @JSONField(name = "memberTag")
    public MemberTagJson memberTag;

    @JSONField(name = "defaultGroup")
    public DefaultGroupJson defaultGroup;

    public GroupTagSaveJson() {
    }

    public GroupTagSaveJson(int flag, UserGroupItemJson userGroup, MemberTagJson memberTag) {
        this.flag = flag;
        this.userGroup = userGroup;
        this.memberTag = memberTag;
    }

    public GroupTagSaveJson(int flag, DefaultGroupJson defaultGroup) {
        this.flag = flag;
        this.defaultGroup = defaultGroup;
    }
}
