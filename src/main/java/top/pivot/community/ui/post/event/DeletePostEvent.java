/*
 * Event payload carrying a list position and the post it refers to.
 */
package top.pivot.community.ui.post.event;

import top.pivot.community.json.post.PostJson;

public class DeletePostEvent {
    public int position;
    public PostJson postJson;

    public DeletePostEvent(int position, PostJson postJson) {
        this.position = position;
        this.postJson = postJson;
    }
}
