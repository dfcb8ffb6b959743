package top.pivot.community.event;

/**
 * A post starred or unstarred: action is the new state.
 */
public class PostStarEvent {
    public String postId;
    public int action;

    public PostStarEvent(String postId, int action) {
        this.postId = postId;
        this.action = action;
    }
}
