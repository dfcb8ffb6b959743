/*
 * Builds the list view holder for one feed row, choosing the holder class from the row's view
 * type. The view type is a layout resource id, so each case pairs a holder with the layout it
 * expects to bind. Any unmatched type falls back to the common post holder.
 */
package top.pivot.community.ui.recommend;

import android.view.ViewGroup;

import top.pivot.community.R;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.ui.base.BaseViewHolder;

public class PostHolderFactory {

    /**
     * fromTo is passed to every post holder but not to RecListHolder or PostAdHolder, which take
     * only the parent and view type.
     */
    public static BaseViewHolder generateViewHolder(ViewGroup parent, int viewType, int fromTo) {
        BaseViewHolder<PostJson> holder;
        switch (viewType) {
            case R.layout.item_post_web:
                holder = new PostFromWebHolder(parent, viewType, fromTo);
                break;
            case R.layout.item_rec_list:
                holder = new RecListHolder(parent, viewType);
                break;
            case R.layout.item_post_retweet:
                holder = new PostRetweetHolder(parent, viewType, fromTo);
                break;
            case R.layout.item_vote_post:
                holder = new PostVoteHolder(parent, viewType, fromTo);
                break;
            case R.layout.item_post_video:
                holder = new PostVideoHolder(parent, viewType, fromTo);
                break;
            case R.layout.item_post_article:
                holder = new PostArticleHolder(parent, viewType, fromTo);
                break;
            case R.layout.item_native_ad:
                holder = new PostAdHolder(parent, viewType);
                break;
            case R.layout.item_post_common:
                holder = new PostCommonHolder(parent, viewType, fromTo);
                break;
            // An unknown layout id still yields a usable row by binding it as a common post, the
            // same as item_post_common.
            default:
                holder = new PostCommonHolder(parent, viewType, fromTo);
                break;
        }
        return holder;
    }
}
