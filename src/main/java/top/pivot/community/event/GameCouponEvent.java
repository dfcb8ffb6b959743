package top.pivot.community.event;

import top.pivot.community.json.config.GameCouponDataJson;

/**
 * Game coupons to show in a dialog.
 */
public class GameCouponEvent {
    public GameCouponDataJson gameCouponDataJson;

    public GameCouponEvent(GameCouponDataJson gameCouponDataJson) {
        this.gameCouponDataJson = gameCouponDataJson;
    }
}
