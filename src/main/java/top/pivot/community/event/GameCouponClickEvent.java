package top.pivot.community.event;

/**
 * Posted when a game coupon was tapped, so the coupon dialog closes.
 */
public class GameCouponClickEvent {
}
