/*
 * Event payload with an optional pair_id and a refresh flag; the four constructors set either,
 * both or neither. A field a constructor leaves unset keeps its default: false for isNeedRefresh,
 * null for pair_id.
 */
package top.pivot.community.ui.post.event;

public class MarketTopRefreshEvent {
    public boolean isNeedRefresh;
    public String pair_id;


    public MarketTopRefreshEvent(boolean isNeedRefresh) {
        this.isNeedRefresh = isNeedRefresh;
    }

    public MarketTopRefreshEvent() {
    }

    public MarketTopRefreshEvent(String pair_id) {
        this.pair_id = pair_id;
    }

    public MarketTopRefreshEvent(String pair_id, boolean isNeedRefresh) {
        this.pair_id = pair_id;
        this.isNeedRefresh = isNeedRefresh;
    }
}
