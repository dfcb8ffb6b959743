package top.pivot.community.ui.my.event;

/**
 * 更新徽章
 */
public class RefreshBadgeEvent {
}
