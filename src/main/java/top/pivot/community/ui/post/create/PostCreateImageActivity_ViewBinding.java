/*
 * Binds the image-post screen's views to fields of a PostCreateImageActivity and sends clicks on
 * six views to its single onClick(View), after the constructor has run the base binding first. The
 * constructor looks up each view in source by id, stores it on the activity or in a private field,
 * and attaches a debouncing listener. unbind() undoes this after the parent's unbind(). It uses
 * every stored view without null checks, so it relies on the constructor having finished.
 */
package top.pivot.community.ui.post.create;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.PublishPostPicturesView;

public class PostCreateImageActivity_ViewBinding<T extends PostCreateImageActivity> extends PostCreateBaseActivity_ViewBinding<T> {
    public PostCreateImageActivity_ViewBinding(final T target, View source) {
        super(target, source);

        target.pictures_view = Utils.findRequiredViewAsType(source, R.id.pictures_view, "field 'pictures_view'", PublishPostPicturesView.class);
        // iv_img_add is both an activity field and a click source, so it is found once as a plain
        // View, cast for the field, and kept uncast in imgAddView for later detaching. If the id
        // is missing, construction throws with this description string in the message.
        View view = Utils.findRequiredView(source, R.id.iv_img_add, "field 'iv_img_add' and method 'onClick'");
        target.iv_img_add = Utils.castView(view, R.id.iv_img_add, "field 'iv_img_add'", ImageView.class);
        imgAddView = view;
        // Butter Knife's debouncing listener skips a click that comes before its previous click's
        // re-enable step has run on the main thread, so a quick double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // Views bound only for clicks have no activity field, so these private View fields are the
        // only way unbind() can reach them.
        view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_option, "method 'onClick'");
        tvOptionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_content, "method 'onClick'");
        etContentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_content, "method 'onClick'");
        llContentView = view;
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
        // Read into a local before super.unbind() runs, so the nulling below does not depend on
        // what the parent leaves in this.target.
        T target = this.target;

        super.unbind();
        target.pictures_view = null;
        target.iv_img_add = null;

        // Each listener is cleared, not just the reference dropped, because the anonymous listener
        // holds the activity and the view may outlive this binding.
        imgAddView.setOnClickListener(null);
        imgAddView = null;
        backView.setOnClickListener(null);
        backView = null;
        tvOptionView.setOnClickListener(null);
        tvOptionView = null;
        etContentView.setOnClickListener(null);
        etContentView = null;
        llContentView.setOnClickListener(null);
        llContentView = null;
        llOriginalView.setOnClickListener(null);
        llOriginalView = null;
    }

    private View imgAddView;
    private View backView;
    private View tvOptionView;
    private View etContentView;
    private View llContentView;
    private View llOriginalView;
}
