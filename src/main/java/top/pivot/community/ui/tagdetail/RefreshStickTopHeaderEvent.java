/*
 * Carries a list of posts, set through the constructor, for refreshing the stick-top header.
 */
package top.pivot.community.ui.tagdetail;

import java.util.List;

import top.pivot.community.json.post.PostJson;

public class RefreshStickTopHeaderEvent {

    public List<PostJson> postJson;

    public RefreshStickTopHeaderEvent(List<PostJson> postJson) {
        this.postJson = postJson;
    }
}
