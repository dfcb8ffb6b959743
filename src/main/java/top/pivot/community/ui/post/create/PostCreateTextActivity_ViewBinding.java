/*
 * Binds the text-post screen on top of the base binding. It attaches the RichTextEditor to the
 * PostCreateTextActivity and sends clicks on back, tv_option, iv_add_photo and ll_original to its
 * onClick(View). unbind() calls the parent's unbind() first, then clears the editor field and
 * detaches each listener this class set.
 */
package top.pivot.community.ui.post.create;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.ui.rich.RichTextEditor;

public class PostCreateTextActivity_ViewBinding<T extends PostCreateTextActivity> extends PostCreateBaseActivity_ViewBinding<T> {
    public PostCreateTextActivity_ViewBinding(final T target, View source) {
        super(target, source);

        // The field name differs from the id, so the description string names the field in the
        // exception raised when rich_text_editor is missing or is not a RichTextEditor.
        target.richTextEditor = Utils.findRequiredViewAsType(source, R.id.rich_text_editor, "field 'richTextEditor'", RichTextEditor.class);
        // The four click-only views have no activity fields; the private View fields keep them so
        // unbind() can detach their listeners.
        View view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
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
        view = Utils.findRequiredView(source, R.id.iv_add_photo, "method 'onClick'");
        addPhotoView = view;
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
        // Taken before super.unbind() so clearing richTextEditor does not depend on this.target
        // surviving the parent's teardown.
        T target = this.target;

        super.unbind();
        target.richTextEditor = null;

        backView.setOnClickListener(null);
        backView = null;
        tvOptionView.setOnClickListener(null);
        tvOptionView = null;
        addPhotoView.setOnClickListener(null);
        addPhotoView = null;
        llOriginalView.setOnClickListener(null);
        llOriginalView = null;
    }

    private View backView;
    private View tvOptionView;
    private View addPhotoView;
    private View llOriginalView;
}
