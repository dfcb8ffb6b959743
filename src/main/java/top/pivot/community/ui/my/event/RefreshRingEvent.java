/*
 * Event that carries one BadgeJson, set by the constructor and publicly readable.
 */
package top.pivot.community.ui.my.event;

import top.pivot.community.json.my.BadgeJson;

public class RefreshRingEvent {
    public BadgeJson badgeJson;

    public RefreshRingEvent(BadgeJson badgeJson) {
        this.badgeJson = badgeJson;
    }
}
