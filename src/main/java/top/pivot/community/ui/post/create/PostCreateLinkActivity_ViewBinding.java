/*
 * Binds the link-post screen. The constructor runs the parent binding first, then attaches eight
 * activity fields and nine click sources, all feeding one onClick(View) on the
 * PostCreateLinkActivity. Five views (et_content, tv_option, fl_cover, iv_img_add, iv_del_link)
 * are both activity fields and click sources, so each is looked up once and stored twice. The four
 * others only report clicks. unbind() runs the parent's teardown, nulls the activity fields, then
 * detaches and drops every stored click view, and it relies on the constructor having set all of
 * them.
 */
package top.pivot.community.ui.post.create;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.WebImageView;

public class PostCreateLinkActivity_ViewBinding<T extends PostCreateLinkActivity> extends PostCreateBaseActivity_ViewBinding<T> {
    public PostCreateLinkActivity_ViewBinding(final T target, View source) {
        super(target, source);

        // The editable content field also acts as a click source. The single lookup is cast to
        // EditText for the field and kept uncast in etContentView for unbind().
        View view = Utils.findRequiredView(source, R.id.et_content, "field 'et_content' and method 'onClick'");
        target.et_content = Utils.castView(view, R.id.et_content, "field 'et_content'", EditText.class);
        etContentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // fl_link and fl_cover are kept as plain Views, so no cast check applies and any view type
        // under these ids is accepted.
        target.fl_link = Utils.findRequiredView(source, R.id.fl_link, "field 'fl_link'");
        // Cast to EditText, so the layout's view under tv_link_title must be an EditText or a
        // subclass, or castView throws during construction.
        target.tv_link_title = Utils.findRequiredViewAsType(source, R.id.tv_link_title, "field 'tv_link_title'", EditText.class);
        target.wiv_cover = Utils.findRequiredViewAsType(source, R.id.wiv_cover, "field 'wiv_cover'", WebImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_option, "field 'tv_option' and method 'onClick'");
        target.tv_option = Utils.castView(view, R.id.tv_option, "field 'tv_option'", TextView.class);
        tvOptionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // fl_cover is assigned to the activity without a cast and also remembered in flCoverView,
        // because unbind() clears the activity field before it detaches the listener.
        view = Utils.findRequiredView(source, R.id.fl_cover, "field 'fl_cover' and method 'onClick'");
        target.fl_cover = view;
        flCoverView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_img_add, "field 'iv_img_add' and method 'onClick'");
        target.iv_img_add = Utils.castView(view, R.id.iv_img_add, "field 'iv_img_add'", ImageView.class);
        imgAddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // If this id is missing, findRequiredView throws and the message carries "field
        // 'iv_del_link' and method 'onClick'", naming both bindings that failed.
        view = Utils.findRequiredView(source, R.id.iv_del_link, "field 'iv_del_link' and method 'onClick'");
        target.iv_del_link = Utils.castView(view, R.id.iv_del_link, "field 'iv_del_link'", ImageView.class);
        delLinkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // ll_content, tv_preview, back and ll_original only trigger onClick; their private fields
        // exist solely so unbind() can detach them.
        view = Utils.findRequiredView(source, R.id.ll_content, "method 'onClick'");
        llContentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_preview, "method 'onClick'");
        tvPreviewView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_original, "method 'onClick'");
        llOriginalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        // Captured before super.unbind() so the field clearing below does not depend on what the
        // parent leaves in this.target.
        T target = this.target;

        super.unbind();
        target.et_content = null;
        target.fl_link = null;
        target.tv_link_title = null;
        target.wiv_cover = null;
        target.tv_option = null;
        target.fl_cover = null;
        target.iv_img_add = null;
        target.iv_del_link = null;

        // Each listener is detached as well as dropped, because the anonymous listener holds the
        // activity and the view may outlive this binding.
        etContentView.setOnClickListener(null);
        etContentView = null;
        tvOptionView.setOnClickListener(null);
        tvOptionView = null;
        flCoverView.setOnClickListener(null);
        flCoverView = null;
        imgAddView.setOnClickListener(null);
        imgAddView = null;
        delLinkView.setOnClickListener(null);
        delLinkView = null;
        llContentView.setOnClickListener(null);
        llContentView = null;
        tvPreviewView.setOnClickListener(null);
        tvPreviewView = null;
        backView.setOnClickListener(null);
        backView = null;
        llOriginalView.setOnClickListener(null);
        llOriginalView = null;
    }

    private View etContentView;
    private View tvOptionView;
    private View flCoverView;
    private View imgAddView;
    private View delLinkView;
    private View llContentView;
    private View tvPreviewView;
    private View backView;
    private View llOriginalView;
}
