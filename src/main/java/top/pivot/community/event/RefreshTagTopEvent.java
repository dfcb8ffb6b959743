package top.pivot.community.event;

/**
 * Asks the tag lists to reload their top.
 */
public class RefreshTagTopEvent {
}
