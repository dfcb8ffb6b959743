/*
 * Mutable holder with no constructor; callers set its public fields directly.
 */
package top.pivot.community.ui.follow.event;

import java.util.List;

public class RefreshGroupTagEvent {
    public String user_group_id;
    public List<String> user_group_ids;
    public String tid;
    public boolean isOnlyRefreshGroup;
}
