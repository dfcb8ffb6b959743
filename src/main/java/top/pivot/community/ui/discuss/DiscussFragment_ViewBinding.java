/*
 * Fills the fragment's refresh layout and empty view fields by id from the inflated view, and
 * fails if either view is missing or of the wrong type. unbind sets both fields and the target
 * back to null. A second unbind throws IllegalStateException, so it may run only once.
 */
package top.pivot.community.ui.discuss;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.widget.EmptyView;

public class DiscussFragment_ViewBinding<T extends DiscussFragment> implements Unbinder {
  protected T target;

  public DiscussFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshLayout'", BHRefreshLayout.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", EmptyView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshLayout = null;
    target.empty_view = null;

    this.target = null;
  }
}
