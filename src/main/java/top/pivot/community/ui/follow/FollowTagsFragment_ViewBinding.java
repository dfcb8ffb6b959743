/*
 * Generated ButterKnife binder that looks up the fragment's refresh layout and empty view by id
 * when it is constructed. A missing id or a view of the wrong type fails at that point. unbind
 * nulls both fields and the target, so a second unbind throws.
 */
package top.pivot.community.ui.follow;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.widget.EmptyView;

public class FollowTagsFragment_ViewBinding<T extends FollowTagsFragment> implements Unbinder {

    protected T target;

    public FollowTagsFragment_ViewBinding(T target, View view) {
        this.target = target;

        target.refreshLayout = Utils.findRequiredViewAsType(view, R.id.refreshlayout, "field 'refreshLayout'", BHRefreshLayout.class);
        target.empty_view = Utils.findRequiredViewAsType(view, R.id.empty_view, "field 'empty_view'", EmptyView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The target is set to null at the end of unbind, and this check turns a repeated unbind
        // into an explicit error.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.refreshLayout = null;
        target.empty_view = null;

        this.target = null;
    }

}
