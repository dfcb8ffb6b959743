/*
 * Connects PairPriceActivity's view fields to views found by id in the inflated layout, and routes
 * clicks on tv_name_left, back and ll_sort_header to target.onClick. The constructor assigns every
 * field and listener. unbind nulls the fields, removes the three listeners and clears target, so a
 * second unbind throws.
 */
package top.pivot.community.ui.market;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.widget.EmptyView;

public class PairPriceActivity_ViewBinding<T extends PairPriceActivity> implements Unbinder {
    /**
     * Held until unbind, where null marks the bindings as cleared.
     */
    protected T target;

    /**
     * These views are kept only so unbind can remove their click listeners.
     */
    private View tvNameLeftView;
    private View backView;
    private View llSortHeaderView;

    @UiThread
    public PairPriceActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing or the view has another type, so the
        // layout must contain each of these ids.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshLayout'", BHRefreshLayout.class);
        target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", EmptyView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        View view;
        // tv_name_left is looked up once and serves as both the field and a click source.
        view = Utils.findRequiredView(source, R.id.tv_name_left, "field 'tv_name_left' and method 'onClick'");
        target.tv_name_left = Utils.castView(view, R.id.tv_name_left, "field 'tv_name_left'", TextView.class);
        tvNameLeftView = view;
        // Each click reaches onClick with the clicked view, which lets the activity switch on its
        // id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.tv_price_middle = Utils.findRequiredViewAsType(source, R.id.tv_price_middle, "field 'tv_price_middle'", TextView.class);
        target.tv_rise_drop_right = Utils.findRequiredViewAsType(source, R.id.tv_rise_drop_right, "field 'tv_rise_drop_right'", TextView.class);
        target.divider_view = Utils.findRequiredView(source, R.id.divider_view, "field 'divider_view'");
        target.ll_header = Utils.findRequiredViewAsType(source, R.id.ll_header, "field 'll_header'", LinearLayout.class);
        target.fl_sort_header = Utils.findRequiredViewAsType(source, R.id.fl_sort_header, "field 'fl_sort_header'", FrameLayout.class);
        target.ll_sticky_exchange = Utils.findRequiredViewAsType(source, R.id.ll_sticky_exchange, "field 'll_sticky_exchange'", LinearLayout.class);
        // back and ll_sort_header get click listeners but no fields.
        view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_sort_header, "method 'onClick'");
        llSortHeaderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // This check makes a second call fail, because the last step below sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.refreshLayout = null;
        target.empty_view = null;
        target.tv_title = null;
        target.tv_name_left = null;
        target.tv_price_middle = null;
        target.tv_rise_drop_right = null;
        target.divider_view = null;
        target.ll_header = null;
        target.fl_sort_header = null;
        target.ll_sticky_exchange = null;

        tvNameLeftView.setOnClickListener(null);
        tvNameLeftView = null;
        backView.setOnClickListener(null);
        backView = null;
        llSortHeaderView.setOnClickListener(null);
        llSortHeaderView = null;

        this.target = null;
    }
}
