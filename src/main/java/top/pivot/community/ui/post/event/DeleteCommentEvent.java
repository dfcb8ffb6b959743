/*
 * Event payload carrying a list position together with the comment it refers to.
 */
package top.pivot.community.ui.post.event;

import top.pivot.community.json.comment.CommentJson;

public class DeleteCommentEvent {
    public int position;
    public CommentJson commentJson;

    public DeleteCommentEvent(int position, CommentJson commentJson) {
        this.position = position;
        this.commentJson = commentJson;
    }
}
