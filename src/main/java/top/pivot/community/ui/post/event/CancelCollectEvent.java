/*
 * Event payload carrying a list position together with the post it refers to.
 */
package top.pivot.community.ui.post.event;

import top.pivot.community.json.post.PostJson;

public class CancelCollectEvent {
    public int position;
    public PostJson postJson;

    public CancelCollectEvent(int position, PostJson postJson) {
        this.position = position;
        this.postJson = postJson;
    }
}
