/*
 * ButterKnife view binding for SearchFlashFragment. The constructor copies the list container and
 * empty view from the inflated layout into the fragment, and unbind sets both fields back to null.
 */
package top.pivot.community.ui.search.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.widget.EmptyView;

public class SearchFlashFragment_ViewBinding<T extends SearchFlashFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SearchFlashFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Binding fails with an exception naming the field when either id is missing or the view has
    // another type.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshLayout'", BHRefreshLayout.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", EmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind can succeed only once per binding; a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshLayout = null;
    target.empty_view = null;

    this.target = null;
  }
}
