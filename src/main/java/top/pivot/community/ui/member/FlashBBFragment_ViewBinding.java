/*
 * Connects FlashBBFragment's refreshLayout and empty_view fields to views in an inflated layout,
 * and clears them again on unbind. findRequiredViewAsType fails at bind time if either id is
 * missing or has the wrong view type.
 */
package top.pivot.community.ui.member;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.widget.EmptyView;

public class FlashBBFragment_ViewBinding<T extends FlashBBFragment> implements Unbinder {
  protected T target;

  public FlashBBFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshLayout'", BHRefreshLayout.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", EmptyView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshLayout = null;
    target.empty_view = null;

    this.target = null;
  }
}
