/*
 * Connects MyCommentHolder's view fields to views in the row layout through ButterKnife lookups,
 * and clears them again in unbind. The constructor must run on the inflated row before bind,
 * because bind uses these fields without null checks.
 */
package top.pivot.community.ui.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.ReplyTextView;
import top.pivot.community.widget.WebImageView;
import top.pivot.community.widget.avatar.AvatarView;
import top.pivot.community.widget.post.CommentMultiDraweeView;

public class MyCommentHolder_ViewBinding<T extends MyCommentHolder> implements Unbinder {
    protected T target;

    /**
     * Each field is looked up by resource id and must exist with the stated type. A missing or
     * mismatched view makes the lookup throw, naming the quoted field. ll_related_post is fetched
     * as a plain View, matching its field type.
     */
    public MyCommentHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.review = Utils.findRequiredViewAsType(source, R.id.review, "field 'review'", ReplyTextView.class);
        target.tv_text = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tv_text'", TextView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_tags = Utils.findRequiredViewAsType(source, R.id.tv_tags, "field 'tv_tags'", TextView.class);
        target.wiv_cover = Utils.findRequiredViewAsType(source, R.id.wiv_cover, "field 'wiv_cover'", WebImageView.class);
        target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatarView, "field 'avatarView'", AvatarView.class);
        target.tv_nick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tv_nick'", TextView.class);
        target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
        target.iv_option = Utils.findRequiredViewAsType(source, R.id.iv_option, "field 'iv_option'", ImageView.class);
        target.ll_medal = Utils.findRequiredViewAsType(source, R.id.ll_medal, "field 'll_medal'", LinearLayout.class);
        target.tv_pvt = Utils.findRequiredViewAsType(source, R.id.tv_pvt, "field 'tv_pvt'", TextView.class);
        target.multiImgView = Utils.findRequiredViewAsType(source, R.id.multiImgView, "field 'multiImgView'", CommentMultiDraweeView.class);
        target.ll_related_post = Utils.findRequiredView(source, R.id.ll_related_post, "field 'll_related_post'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is nulled at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling every field drops the holder's references to the row's views.
        target.review = null;
        target.tv_text = null;
        target.tv_title = null;
        target.tv_tags = null;
        target.wiv_cover = null;
        target.avatarView = null;
        target.tv_nick = null;
        target.tv_time = null;
        target.iv_option = null;
        target.ll_medal = null;
        target.tv_pvt = null;
        target.multiImgView = null;
        target.ll_related_post = null;

        this.target = null;
    }
}
