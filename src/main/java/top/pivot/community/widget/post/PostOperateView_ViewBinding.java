/*
 * Binds a PostOperateView's child views to its fields and sends clicks on some of them to the
 * view, using ButterKnife helpers. The constructor looks up each id inside source, checks its type
 * where one is given and stores it on target. Three of those views (tv_pvt, ll_comment, iv_star)
 * also get a debounced click listener that calls target.onClick with the tapped view. unbind
 * reverses this by nulling every field, removing the three listeners and clearing target, and may
 * run only once per binding.
 */
package top.pivot.community.widget.post;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.CommentTextView;

/**
 * T is the concrete view class, so a subclass of PostOperateView can use this binding for the
 * fields it inherits.
 */
public class PostOperateView_ViewBinding<T extends PostOperateView> implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null here to detect a repeated call.
     */
    protected T target;
    /**
     * tvPvtView, llCommentView and ivStarView keep the three clickable views so unbind can remove
     * their listeners after the target fields are already nulled.
     */
    private View tvPvtView;
    private View llCommentView;
    private View ivStarView;

    /**
     * Every id looked up here must exist under source, because findRequiredView fails on a missing
     * id and names the quoted field in its message. A layout that drops one of these views
     * therefore breaks binding at construction.
     */
    public PostOperateView_ViewBinding(final T target, View source) {
        this.target = target;

        target.tv_share = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'tv_share'", TextView.class);
        target.tv_comment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tv_comment'", TextView.class);
        target.tv_like = Utils.findRequiredViewAsType(source, R.id.tv_like, "field 'tv_like'", TextView.class);
        target.tv_good = Utils.findRequiredViewAsType(source, R.id.tv_good, "field 'tv_good'", TextView.class);
        target.tv_bad = Utils.findRequiredViewAsType(source, R.id.tv_bad, "field 'tv_bad'", TextView.class);
        target.tv_good_count = Utils.findRequiredViewAsType(source, R.id.tv_good_count, "field 'tv_good_count'", TextView.class);
        target.tv_bad_count = Utils.findRequiredViewAsType(source, R.id.tv_bad_count, "field 'tv_bad_count'", TextView.class);
        // fl_flash_tip, ll_flash_content and view_line are kept as plain View, with no type check.
        target.fl_flash_tip = Utils.findRequiredView(source, R.id.fl_flash_tip, "field 'fl_flash_tip'");
        target.pb_good = Utils.findRequiredViewAsType(source, R.id.pb_good, "field 'pb_good'", ProgressBar.class);
        target.ll_flash_content = Utils.findRequiredView(source, R.id.ll_flash_content, "field 'll_flash_content'");
        target.view_line = Utils.findRequiredView(source, R.id.view_line, "field 'view_line'");

        target.fl_like = Utils.findRequiredView(source, R.id.fl_like, "field 'fl_like'");
        target.iv_like = Utils.findRequiredViewAsType(source, R.id.iv_like, "field 'iv_like'", ImageView.class);
        target.iv_dislike = Utils.findRequiredViewAsType(source, R.id.iv_dislike, "field 'iv_dislike'", ImageView.class);

        // view is reused for each clickable lookup, so its value is stored in its own field before
        // the next lookup replaces it.
        View view;
        view = Utils.findRequiredView(source, R.id.tv_pvt, "field 'tv_pvt' and method 'onClick'");
        // castView checks that the found view is a TextView before assigning it, while the untyped
        // reference is still kept for removing the listener.
        target.tv_pvt = Utils.castView(view, R.id.tv_pvt, "field 'tv_pvt'", TextView.class);
        tvPvtView = view;
        // The same target.onClick receives taps from all three views, so it has to tell them apart
        // by the view passed in. The debouncing listener drops clicks that follow each other too
        // quickly.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.fl_pvt = Utils.findRequiredView(source, R.id.fl_pvt, "field 'fl_pvt'");

        view = Utils.findRequiredView(source, R.id.ll_comment, "field 'll_comment' and method 'onClick'");
        // ll_comment is stored as a plain View, so the field and the listener holder point to the
        // same object.
        target.ll_comment = view;
        llCommentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.tv_fine_count = Utils.findRequiredViewAsType(source, R.id.tv_fine_count, "field 'tv_fine_count'", TextView.class);
        target.tv_fine_comment = Utils.findRequiredViewAsType(source, R.id.tv_fine_comment, "field 'tv_fine_comment'", CommentTextView.class);

        target.ll_operate = Utils.findRequiredView(source, R.id.ll_operate, "field 'll_operate'");
        // CommentMultiDraweeView resolves from this package without an import.
        target.multiImgView = Utils.findRequiredViewAsType(source, R.id.multiImgView, "field 'multiImgView'", CommentMultiDraweeView.class);

        view = Utils.findRequiredView(source, R.id.iv_star, "field 'iv_star' and method 'onClick'");
        target.iv_star = Utils.castView(view, R.id.iv_star, "field 'iv_star'", ImageView.class);
        ivStarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tv_star_count = Utils.findRequiredViewAsType(source, R.id.tv_star_count, "field 'tv_star_count'", TextView.class);
        target.ll_star = Utils.findRequiredView(source, R.id.ll_star, "field 'll_star'");

    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws here because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_share = null;
        target.tv_comment = null;
        target.tv_like = null;
        target.tv_good = null;
        target.tv_bad = null;
        target.tv_good_count = null;
        target.tv_bad_count = null;
        target.fl_flash_tip = null;
        target.pb_good = null;
        target.ll_flash_content = null;
        target.view_line = null;

        target.fl_like = null;
        target.iv_like = null;
        target.iv_dislike = null;

        target.tv_pvt = null;
        target.fl_pvt = null;

        target.ll_comment = null;
        target.tv_fine_count = null;
        target.tv_fine_comment = null;

        target.ll_operate = null;
        target.multiImgView = null;

        target.iv_star = null;
        target.tv_star_count = null;
        target.ll_star = null;

        // Removing the listeners detaches the anonymous listeners, which hold the target, from the
        // views.
        tvPvtView.setOnClickListener(null);
        tvPvtView = null;
        llCommentView.setOnClickListener(null);
        llCommentView = null;
        ivStarView.setOnClickListener(null);
        ivStarView = null;

        // Clearing target last marks this binding as released for the check above.
        this.target = null;
    }
}
