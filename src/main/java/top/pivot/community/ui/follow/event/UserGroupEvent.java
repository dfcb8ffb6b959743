/*
 * Wraps a list of user groups in one object; the constructor stores the given reference.
 */
package top.pivot.community.ui.follow.event;

import java.util.List;

import top.pivot.community.json.UserGroupItemJson;

public class UserGroupEvent {
    public List<UserGroupItemJson> userGroups;

    public UserGroupEvent(List<UserGroupItemJson> userGroups) {
        this.userGroups = userGroups;
    }
}
