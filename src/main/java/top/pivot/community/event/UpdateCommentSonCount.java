package top.pivot.community.event;

/**
 * The new count of replies of a comment.
 */
public class UpdateCommentSonCount {
    public String cid;
    public int count;

    public UpdateCommentSonCount(String cid, int count) {
        this.cid = cid;
        this.count = count;
    }
}
