/*
 * Picks the view holder class for a post detail row from its layout id, which doubles as the
 * adapter view type; every branch, including the fallback, hands that same id on as the layout to
 * inflate.
 */
package top.pivot.community.ui.post.detail;

import android.view.ViewGroup;

import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.recommend.CommentPostHolder;
import top.pivot.community.ui.recommend.PostRetweetHolder;
import top.pivot.community.ui.recommend.PostVoteHolder;

public class CommentHolderFactory {
    public static BaseViewHolder generateViewHolder(ViewGroup parent, @Comment int layoutId) {
        BaseViewHolder baseHolder;
        switch (layoutId) {
            case Comment.COMMENT_USER_LIST:
                baseHolder = new CommentUserListHolder(parent, layoutId);
                break;
            case Comment.COMMENT_TIP:
                baseHolder = new CommentTipHolder(parent, layoutId);
                break;
            case Comment.COMMENT_ITEM:
                // The constant here equals layoutId, so this branch matches the others.
                baseHolder = new CommentItemHolder(parent, Comment.COMMENT_ITEM);
                break;
            case Comment.COMMENT_POST:
                // The four post holders each receive the same third argument, 2.
                baseHolder = new CommentPostHolder(parent, layoutId, 2);
                break;
            case Comment.COMMENT_EMPTY:
                baseHolder = new CommentEmptyHolder(parent, layoutId);
                break;
            case Comment.COMMENT_POST_WEB:
                baseHolder = new PostWebHolder(parent, layoutId, 2);
                break;
            case Comment.COMMENT_POST_RETWEET:
                baseHolder = new PostRetweetHolder(parent, layoutId, 2);
                break;
            case Comment.COMMENT_POST_VOTE:
                baseHolder = new PostVoteHolder(parent, layoutId, 2);
                break;
            case Comment.COMMENT_FLASH_USER_LIST:
                baseHolder = new CommentFlashUserListHolder(parent, layoutId);
                break;
            default:
                // An unknown id still builds a CommentItemHolder, inflating whatever layout that
                // id names.
                baseHolder = new CommentItemHolder(parent, layoutId);
                break;
        }
        return baseHolder;
    }
}
