package top.pivot.community.event;

/**
 * The market ranking sort picked, by its title.
 */
public class MarketSortEvent {
    public String action;

    public MarketSortEvent(String action) {
        this.action = action;
    }
}
