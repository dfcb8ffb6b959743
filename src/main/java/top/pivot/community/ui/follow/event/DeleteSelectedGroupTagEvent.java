/*
 * Holds one item to remove, either a user group or a member tag; each constructor sets exactly one
 * of the two references and leaves the other null.
 */
package top.pivot.community.ui.follow.event;

import top.pivot.community.json.UserGroupItemJson;
import top.pivot.community.json.member.MemberTagJson;

/**
 * 删除选中的成员、组
 */
public class DeleteSelectedGroupTagEvent {
    public int type; // 1：组  2：成员
    public UserGroupItemJson userGroup;
    public MemberTagJson memberTag;

    public DeleteSelectedGroupTagEvent(UserGroupItemJson userGroup) {
        this.type = 1;
        this.userGroup = userGroup;
    }

    public DeleteSelectedGroupTagEvent(MemberTagJson memberTag) {
        this.type = 2;
        this.memberTag = memberTag;
    }
}
