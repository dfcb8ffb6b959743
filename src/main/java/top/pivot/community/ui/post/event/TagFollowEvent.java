/*
 * Event payload for a tag id with an optional follow code.
 */
package top.pivot.community.ui.post.event;

public class TagFollowEvent {
    public String tid;
    /**
     * Stays -1 when built with only a tid.
     */
    public int follow = -1;

    public TagFollowEvent(String tid) {
        this.tid = tid;
    }

    public TagFollowEvent(String tid, int follow) {
        this.tid = tid;
        this.follow = follow;
    }
}
