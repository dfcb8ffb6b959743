/*
 * Binds a FollowPostFragment's refresh layout, empty view, two plain container views and progress
 * bar, and sends clicks on iv_empty and img_self_add to the fragment's onClick.
 */
package top.pivot.community.ui.follow;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.widget.EmptyView;

public class FollowPostFragment_ViewBinding<T extends FollowPostFragment> implements Unbinder {
    protected T target;

    private View view2131296618;

    private View view2131296568;

    public FollowPostFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshLayout'", BHRefreshLayout.class);
        target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", EmptyView.class);
        // ll_empty_home and empty_view_group are bound as plain View, so no cast is checked and
        // only their presence is required.
        target.ll_empty_home = Utils.findRequiredView(source, R.id.ll_empty_home, "field 'll_empty_home'");
        target.empty_view_group = Utils.findRequiredView(source, R.id.empty_view_group, "field 'empty_view_group'");
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        View view;
        // view2131296618 and view2131296568 keep the two clickable views so unbind can reach them.
        // Both clicks go to the same onClick, which receives the tapped view to tell them apart.
        view = Utils.findRequiredView(source, R.id.iv_empty, "method 'onClick'");
        view2131296618 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_self_add, "method 'onClick'");
        view2131296568 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Unbinding twice throws here, since the first call ends by nulling target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.refreshLayout = null;
        target.empty_view = null;
        target.ll_empty_home = null;
        target.empty_view_group = null;
        target.progressBar = null;

        // Clearing the listeners first stops the views from keeping the listeners, and through
        // them the fragment, reachable after unbind.
        view2131296618.setOnClickListener(null);
        view2131296618 = null;
        view2131296568.setOnClickListener(null);
        view2131296568 = null;

        this.target = null;
    }
}
