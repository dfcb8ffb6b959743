/*
 * Finds the refresh layout, empty view and progress bar in HomeMediaFragment's view and stores
 * them in its fields; unbind sets them back to null. Each lookup throws at once if the layout has
 * no view with that id or the view has another type.
 */
package top.pivot.community.ui.home;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.widget.EmptyView;

public class HomeMediaFragment_ViewBinding<T extends HomeMediaFragment> implements Unbinder {
  protected T target;

  public HomeMediaFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshLayout'", BHRefreshLayout.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", EmptyView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // After the first unbind target is null, so calling it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshLayout = null;
    target.empty_view = null;
    target.progressBar = null;

    this.target = null;
  }
}
