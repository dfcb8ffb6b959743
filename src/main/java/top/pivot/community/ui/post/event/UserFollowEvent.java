/*
 * Event payload holding only a user id string.
 */
package top.pivot.community.ui.post.event;

public class UserFollowEvent {
    public String uid;

    public UserFollowEvent(String uid) {
        this.uid = uid;
    }

}
