/*
 * Shows the post itself on a detail page by building one view holder directly inside a
 * FrameLayout, outside any RecyclerView. The holder class is chosen from the post type at
 * construction, bound at position 0, added to the container and told by hand that it is attached.
 * refresh rebinds that same holder. onDestory detaches it and also tears down a PostWebHolder.
 */
package top.pivot.community.ui.post.detail;

import android.content.Context;
import android.widget.FrameLayout;

import top.pivot.community.R;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.recommend.CommentPostHolder;
import top.pivot.community.ui.recommend.PostInformationHolder;
import top.pivot.community.ui.recommend.PostRetweetHolder;
import top.pivot.community.ui.recommend.PostVideoHolder;
import top.pivot.community.ui.recommend.PostVoteHolder;

public class PostDetailController {
    private FrameLayout container;
    private PostJson mPost;
    private Context mContext;
    BaseViewHolder baseViewHolder;

    public PostDetailController(FrameLayout frameLayout, PostJson postJson) {
        container = frameLayout;
        mPost = postJson;
        mContext = frameLayout.getContext();
        init();
    }

    private void init() {
        //文章
        switch (mPost.type) {
            // Types 1 and 3 use PostWebHolder, the one holder onDestory tears down further. Any
            // type not listed falls back to CommentPostHolder.
            case 1:
            case 3:
                baseViewHolder = new PostWebHolder(container, R.layout.item_comment_post_web, 2);
                break;
            case 20: // 投票
                baseViewHolder = new PostVoteHolder(container, R.layout.item_vote_post, 2);
                break;
            case 30: // 视频
                baseViewHolder = new PostVideoHolder(container, R.layout.item_post_video, 2);
                break;
            case 10: // 转发动态
                baseViewHolder = new PostRetweetHolder(container, R.layout.item_post_retweet, 2);
                break;
            case 40:// 资讯
                baseViewHolder = new PostInformationHolder(container, R.layout.item_post_information, 2);
                break;
            default:
                baseViewHolder = new CommentPostHolder(container, R.layout.item_comment_post, 2);
                break;
        }
        // The holder is bound before its view is added, and the attach call is made by hand
        // because no adapter sends it here.
        baseViewHolder.bind(mPost, 0);
        container.addView(baseViewHolder.itemView);
        baseViewHolder.onViewAttachedToWindow();
    }

    /**
     * The holder chosen in init is kept, so a refreshed post is bound to it even if its type now
     * maps to another holder.
     */
    public void refresh(PostJson mPost) {
        this.mPost = mPost;
        baseViewHolder.bind(this.mPost, 0);

    }

    //资源回收
    public void onDestory() {
        // Exceptions from the web holder's teardown are swallowed, so a failure there does not
        // escape onDestory.
        if (baseViewHolder != null) {
            baseViewHolder.onViewDetachedFromWindow();
            if (baseViewHolder instanceof PostWebHolder) {
                try {
                    ((PostWebHolder) baseViewHolder).destory();
                } catch (Exception e) {

                }
            }
        }
    }

}
