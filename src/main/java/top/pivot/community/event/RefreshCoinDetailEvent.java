package top.pivot.community.event;

/**
 * Asks the coin detail screen to reload (e.g. after an alert changed).
 */
public class RefreshCoinDetailEvent {
}
