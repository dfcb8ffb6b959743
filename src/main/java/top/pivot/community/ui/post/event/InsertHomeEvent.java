/*
 * Event payload wrapping one post, set through the constructor.
 */
package top.pivot.community.ui.post.event;

import top.pivot.community.json.post.PostJson;

public class InsertHomeEvent {
    public PostJson postJson;

    public InsertHomeEvent(PostJson postJson) {
        this.postJson = postJson;
    }

}
