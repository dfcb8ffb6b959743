package top.pivot.community.event;

/**
 * Asks for a coin (isTag) or pair to be shown by its id.
 */
public class PairRefreshEvent {
    public boolean isTag;
    public String id;

    public PairRefreshEvent(boolean isTag, String id) {
        this.isTag = isTag;
        this.id = id;
    }
}
