/*
 * Binds every view of the repost row: the repost text, the original author's avatar, badge and
 * nickname, the card, the image and video grids, the content containers, the medal row and the
 * vote view. It also nulls all of them on unbind. Each lookup is required, so the repost layout
 * must contain all fourteen ids.
 */
package top.pivot.community.ui.recommend;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.RetweetTextView;
import top.pivot.community.widget.WebImageView;
import top.pivot.community.widget.post.ResizeMultiDraweeView;
import top.pivot.community.widget.post.VideoMultiDraweeView;
import top.pivot.community.widget.post.VoteOptionView;

public class PostRetweetHolder_ViewBinding<T extends PostRetweetHolder> extends PostBaseHolder_ViewBinding<T> {

    public PostRetweetHolder_ViewBinding(T t, View source) {
        super(t, source);

        // tv_retweet must be a RetweetTextView, because PostRetweetHolder calls setComments on it,
        // which a plain TextView does not offer.
        t.tv_retweet = Utils.findRequiredViewAsType(source, R.id.tv_retweet, "field 'tv_retweet'", RetweetTextView.class);
        t.ll_ori_user = Utils.findRequiredView(source, R.id.ll_ori_user, "field 'll_ori_user'");
        t.wiv_ori_avatar = Utils.findRequiredViewAsType(source, R.id.wiv_ori_avatar, "field 'wiv_ori_avatar'", WebImageView.class);
        t.iv_ori_v = Utils.findRequiredViewAsType(source, R.id.iv_ori_v, "field 'iv_ori_v'", ImageView.class);
        t.tv_ori_nick = Utils.findRequiredViewAsType(source, R.id.tv_ori_nick, "field 'tv_ori_nick'", TextView.class);
        // ll_card, ll_ori_user, ll_ori_post and ll_content are bound as plain View, since the
        // holder only toggles their visibility, listeners or padding.
        t.ll_card = Utils.findRequiredView(source, R.id.ll_card, "field 'll_card'");
        t.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        t.wiv_ori_cover = Utils.findRequiredViewAsType(source, R.id.wiv_ori_cover, "field 'wiv_ori_cover'", WebImageView.class);
        t.postImages = Utils.findRequiredViewAsType(source, R.id.postImages, "field 'postImages'", ResizeMultiDraweeView.class);
        t.ll_ori_post = Utils.findRequiredView(source, R.id.ll_ori_post, "field 'll_ori_post'");
        t.ll_content = Utils.findRequiredView(source, R.id.ll_content, "field 'll_content'");
        // ll_ori_medal is typed as LinearLayout because setMedal adds children with
        // LinearLayout.LayoutParams.
        t.ll_ori_medal = Utils.findRequiredViewAsType(source, R.id.ll_ori_medal, "field 'll_ori_medal'", LinearLayout.class);
        t.vote_view = Utils.findRequiredViewAsType(source, R.id.vote_view, "field 'vote_view'", VoteOptionView.class);
        t.videoImages = Utils.findRequiredViewAsType(source, R.id.videoImages, "field 'videoImages'", VideoMultiDraweeView.class);
    }

    @Override
    public void unbind() {
        // The local reference is taken before super.unbind() so that all fourteen fields can still
        // be cleared afterwards.
        T t = this.target;

        super.unbind();
        t.tv_retweet = null;
        t.ll_ori_user = null;
        t.wiv_ori_avatar = null;
        t.iv_ori_v = null;
        t.tv_ori_nick = null;
        t.ll_card = null;
        t.tv_title = null;
        t.wiv_ori_cover = null;
        t.postImages = null;
        t.ll_ori_post = null;
        t.ll_content = null;
        t.ll_ori_medal = null;
        t.vote_view = null;
        t.videoImages = null;
    }
}
