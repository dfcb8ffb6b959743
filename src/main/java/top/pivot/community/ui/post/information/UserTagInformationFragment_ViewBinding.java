/*
 * Binds the fragment's refresh layout and empty view by resource id when constructed, failing if
 * either view is missing or has the wrong type. unbind nulls both fields, and a second unbind
 * throws.
 */
package top.pivot.community.ui.post.information;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.widget.EmptyView;

public class UserTagInformationFragment_ViewBinding<T extends UserTagInformationFragment> implements Unbinder {
    protected T target;

    public UserTagInformationFragment_ViewBinding(T target, View source) {
        this.target = target;
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshLayout'", BHRefreshLayout.class);
        target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", EmptyView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.refreshLayout = null;
        target.empty_view = null;
        this.target = null;
    }
}
