package top.pivot.community.event;

/**
 * Asks for the rewarded ad; reach_max tells whether the POWER limit is already reached.
 */
public class ShowAdEvent {
    public boolean reach_max;

    public ShowAdEvent(boolean reach_max) {
        this.reach_max = reach_max;
    }
}
