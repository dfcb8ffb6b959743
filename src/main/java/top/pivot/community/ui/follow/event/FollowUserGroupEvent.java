/*
 * Plain holder of an int type, a user group and a name, all public and filled in by one
 * constructor call.
 */
package top.pivot.community.ui.follow.event;

import top.pivot.community.json.UserGroupItemJson;

public class FollowUserGroupEvent {
    public int type;
    public UserGroupItemJson userGroup;
    public String name;

    public FollowUserGroupEvent(int type, UserGroupItemJson userGroup, String name) {
        this.type = type;
        this.userGroup = userGroup;
        this.name = name;
    }
}
