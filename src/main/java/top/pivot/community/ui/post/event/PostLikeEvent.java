/*
 * Event payload pairing a post id with an integer action code.
 */
package top.pivot.community.ui.post.event;

public class PostLikeEvent {
    public String postId;
    public int action;

    public PostLikeEvent(String postId, int action) {
        this.postId = postId;
        this.action = action;
    }
}
