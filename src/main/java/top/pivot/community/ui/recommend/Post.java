/*
 * Lists the allowed post kinds as layout resource ids, so each kind constant names the layout for
 * that item.
 */
package top.pivot.community.ui.recommend;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import top.pivot.community.R;

/**
 * Source retention means the annotation exists only for compile-time checks and is absent at
 * runtime.
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({Post.POST_COMMON, Post.POST_INFORMATION, Post.POST_AD, Post.POST_VOTE, Post.POST_TYPE_FROM_WEB, Post.POST_POST_ARTICLE, Post.POST_REC_LIST, Post.POST_RETWEET,Post.POST_VIDEO})
public @interface Post {
    // The fully qualified R here is the same class as the imported R used below.
    int POST_COMMON = top.pivot.community.R.layout.item_post_common;
    int POST_INFORMATION = top.pivot.community.R.layout.item_post_information;
    int POST_AD = R.layout.item_native_ad;
    int POST_VOTE = R.layout.item_vote_post;
    int POST_TYPE_FROM_WEB = R.layout.item_post_web;
    int POST_POST_ARTICLE = R.layout.item_post_article;
    int POST_REC_LIST = R.layout.item_rec_list;
    int POST_RETWEET = R.layout.item_post_retweet;
    int POST_VIDEO = R.layout.item_post_video;
}
