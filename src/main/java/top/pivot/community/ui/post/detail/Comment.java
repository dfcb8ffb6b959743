/*
 * Each constant ties one kind of row in the post detail list to the layout resource it inflates,
 * so a single int serves as both the adapter's view type and the layout id; SOURCE retention
 * limits the annotation to compile-time checks.
 */
package top.pivot.community.ui.post.detail;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import top.pivot.community.R;

@Retention(RetentionPolicy.SOURCE)
public @interface Comment {
    int COMMENT_USER_LIST = R.layout.item_comment_user_list;
    int COMMENT_TIP = R.layout.item_comment_tip;
    int COMMENT_ITEM = R.layout.item_comment;
    int COMMENT_POST = R.layout.item_comment_post;
    int COMMENT_EMPTY = R.layout.item_empty;
    int COMMENT_POST_WEB = R.layout.item_comment_post_web;
    int COMMENT_POST_RETWEET = R.layout.item_post_retweet;
    int COMMENT_POST_VOTE = R.layout.item_vote_post;
    int COMMENT_FLASH_USER_LIST = R.layout.item_comment_flash_user_list;
}
