package top.pivot.community.event;

/**
 * The comment order picked (type) and whether only the host's comments are shown.
 */
public class CommentSortEvent {
    public int type;
    public boolean onlySeeHost;

    public CommentSortEvent(int type, boolean onlySeeHost) {
        this.type = type;
        this.onlySeeHost = onlySeeHost;
    }
}
