/*
 * Looks up MyPowerWalletActivity's empty view, nav_layout and refresh layout in source and stores
 * them in its fields. Clicks on back go through a debouncing listener to target.onClick. unbind
 * detaches that listener and nulls the fields and the target, and it throws on a second call.
 */
package top.pivot.community.ui.readmini;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.widget.EmptyView;

/**
 * Binds MyPowerWalletActivity's views to the fields it declares and sends the clicks of its
 * clickable views to target.onClick.
 */
public class MyPowerWalletActivity_ViewBinding<T extends MyPowerWalletActivity> implements Unbinder {
  protected T target;

  private View viewBack;

  public MyPowerWalletActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", EmptyView.class);
    // nav_layout is kept as a plain View, so no class check is made on it.
    target.nav_layout = Utils.findRequiredView(source, R.id.nav_layout, "field 'nav_layout'");
    // Here the id is refreshLayout in camel case, matching the field name exactly.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", BHRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    viewBack = view;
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

    target.empty_view = null;
    target.nav_layout = null;
    target.refreshLayout = null;

    viewBack.setOnClickListener(null);
    viewBack = null;

    this.target = null;
  }
}
