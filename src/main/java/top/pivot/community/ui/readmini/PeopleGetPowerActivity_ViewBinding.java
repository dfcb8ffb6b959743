/*
 * Wires the screen's title, refresh layout and empty view into the activity's fields, and sends
 * taps on the back view to the activity's onClick. unbind clears the fields and removes the back
 * listener. It may be called only once, since a second call finds target null and throws.
 */
package top.pivot.community.ui.readmini;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.widget.EmptyView;

public class PeopleGetPowerActivity_ViewBinding<T extends PeopleGetPowerActivity> implements Unbinder {
    protected T target;

    /**
     * Held only so unbind can detach the click listener from the back view.
     */
    private View view2131296307;

    public PeopleGetPowerActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshLayout'", BHRefreshLayout.class);
        target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", EmptyView.class);
        view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
        view2131296307 = view;
        // The debouncing listener ignores further taps until the current one is handled, so a
        // quick double tap calls onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.tv_title = null;
        target.refreshLayout = null;
        target.empty_view = null;

        view2131296307.setOnClickListener(null);
        view2131296307 = null;

        this.target = null;
    }
}
