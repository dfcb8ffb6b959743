/*
 * Looks up the refreshlayout and empty_view views in an inflated layout and assigns them to the
 * target fragment's fields. unbind nulls both fields and forgets the target, so each binding can
 * be undone only once.
 */
package top.pivot.community.ui.search.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.widget.EmptyView;

@SuppressWarnings("UnsafeCast,UncheckedCast")
public class SearchPostFragment_ViewBinding<T extends SearchPostFragment> implements Unbinder {
    protected T target;

    public SearchPostFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshLayout'", BHRefreshLayout.class);
        target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", EmptyView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds the target already cleared and throws rather than doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.refreshLayout = null;
        target.empty_view = null;

        this.target = null;
    }
}
