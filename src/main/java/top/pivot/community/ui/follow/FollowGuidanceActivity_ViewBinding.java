/*
 * Binds a FollowGuidanceActivity's refresh layout, empty view and progress bar, and routes clicks
 * on the back and tv_search views to the activity's onClick. The two clickable views are kept in
 * fields so unbind can remove their listeners before clearing the references.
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

public class FollowGuidanceActivity_ViewBinding<T extends FollowGuidanceActivity> implements Unbinder {
    protected T target;

    private View view2131296307;

    private View view2131297319;

    public FollowGuidanceActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshLayout'", BHRefreshLayout.class);
        target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", EmptyView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        View view;
        view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
        view2131296307 = view;
        // The debouncing listener drops rapid repeat clicks, then passes the tapped view to
        // target.onClick. Both views share that one handler, which tells them apart by the view it
        // receives.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_search, "method 'onClick'");
        view2131297319 = view;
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
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.refreshLayout = null;
        target.empty_view = null;
        target.progressBar = null;

        // Listeners are detached before the references are dropped, so the views stop holding
        // inner classes that capture target.
        view2131296307.setOnClickListener(null);
        view2131296307 = null;
        view2131297319.setOnClickListener(null);
        view2131297319 = null;

        this.target = null;
    }
}
