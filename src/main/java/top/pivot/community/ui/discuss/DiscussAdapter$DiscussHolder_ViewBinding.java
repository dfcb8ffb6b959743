/*
 * Binds the six views of a DiscussAdapter.DiscussHolder from its item layout and later releases
 * them. The constructor finds each view by id under source and stores it in the holder's field.
 * unbind clears those same fields and then the target reference, so it can run only once.
 */
package top.pivot.community.ui.discuss;

import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.WebImageView;

public class DiscussAdapter$DiscussHolder_ViewBinding<T extends DiscussAdapter.DiscussHolder> implements Unbinder {
    protected T target;

    /**
     * Every lookup is required, so a layout missing any of these ids fails here instead of leaving
     * a null field.
     */
    public DiscussAdapter$DiscussHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.tv_num = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tv_num'", TextView.class);
        target.wiv_cover = Utils.findRequiredViewAsType(source, R.id.wiv_cover, "field 'wiv_cover'", WebImageView.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.tv_text = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tv_text'", TextView.class);
        target.tv_hot = Utils.findRequiredViewAsType(source, R.id.tv_hot, "field 'tv_hot'", TextView.class);
        target.ts_comment = Utils.findRequiredViewAsType(source, R.id.ts_comment, "field 'ts_comment'", TextSwitcher.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind lands here, because the first one ends by nulling target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_num = null;
        target.wiv_cover = null;
        target.tv_name = null;
        target.tv_text = null;
        target.tv_hot = null;
        target.ts_comment = null;

        this.target = null;
    }
}
