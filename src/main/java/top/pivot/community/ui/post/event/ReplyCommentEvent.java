/*
 * Event payload wrapping the comment that a reply targets.
 */
package top.pivot.community.ui.post.event;

import top.pivot.community.json.comment.CommentJson;

public class ReplyCommentEvent {
    public CommentJson commentJson;

    public ReplyCommentEvent(CommentJson commentJson) {
        this.commentJson = commentJson;
    }
}
