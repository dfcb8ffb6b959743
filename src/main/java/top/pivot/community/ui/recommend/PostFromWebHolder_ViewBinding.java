/*
 * Binds the web-post holder's title, description, image grid and text container from the inflated
 * item view, after the base holder's own bindings, and clears those same fields again on unbind.
 */
package top.pivot.community.ui.recommend;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.post.ResizeMultiDraweeView;

public class PostFromWebHolder_ViewBinding<T extends PostFromWebHolder> extends PostBaseHolder_ViewBinding<T> {

    /**
     * Each lookup is a required one, so a layout missing any of these ids fails here at
     * construction instead of binding a null field.
     */
    public PostFromWebHolder_ViewBinding(T t, View source) {
        super(t, source);

        t.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        t.tv_description = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tv_description'", TextView.class);
        t.postImages = Utils.findRequiredViewAsType(source, R.id.postImages, "field 'postImages'", ResizeMultiDraweeView.class);
        t.ll_text = Utils.findRequiredView(source, R.id.ll_text, "field 'll_text'");
    }

    @Override
    public void unbind() {
        // The target is held in a local before super.unbind() runs, so the clearing below does not
        // depend on this.target afterwards.
        T t = this.target;

        super.unbind();
        t.tv_title = null;
        t.tv_description = null;
        t.postImages = null;
        t.ll_text = null;
    }
}
