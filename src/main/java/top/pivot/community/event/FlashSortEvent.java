package top.pivot.community.event;

/**
 * The order picked for flash comments.
 */
public class FlashSortEvent {
    public int type;

    public FlashSortEvent(int type) {
        this.type = type;
    }
}
