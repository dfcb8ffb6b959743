package top.pivot.community.event;

import top.pivot.community.json.post.PostJson;

/**
 * A post changed (postJson) or went away (postJson null); lists holding pid update it.
 */
public class RefreshRecEvent {
    public String pid;
    public PostJson postJson;

    public RefreshRecEvent(String pid, PostJson postJson) {
        this.pid = pid;
        this.postJson = postJson;
    }
}
