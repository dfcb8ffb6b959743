package top.pivot.community.event;

import top.pivot.community.json.comment.CommentJson;

/**
 * A comment to reply to on the tag screen.
 */
public class TagSendCommentEvent {
    public CommentJson commentJson;

    public TagSendCommentEvent(CommentJson commentJson) {
        this.commentJson = commentJson;
    }
}
