/*
 * Carries the user group whose name is to be edited, stored as passed in.
 */
package top.pivot.community.ui.follow.event;

import top.pivot.community.json.UserGroupItemJson;

/**
 * 编辑组名
 */
public class UpdateGroupNameEvent {
    public UserGroupItemJson userGroup;

    public UpdateGroupNameEvent(UserGroupItemJson userGroup) {
        this.userGroup = userGroup;
    }
}
