/*
 * Event payload naming a post id and whether isAdd is true or false.
 */
package top.pivot.community.ui.post.event;

public class PostCommentEvent {
    public String postId;
    public boolean isAdd;

    public PostCommentEvent(String postId, boolean isAdd) {
        this.postId = postId;
        this.isAdd = isAdd;
    }
}
