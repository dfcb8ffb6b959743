/*
 * Binds a TagDetailListFragment's refresh layout and empty view from a root view, using required,
 * type-checked lookups by id, and clears both fields on unbind. unbind may run only once, because
 * a second call finds target null and throws.
 */
package top.pivot.community.ui.tagdetail;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.widget.EmptyView;

public class TagDetailListFragment_ViewBinding<T extends TagDetailListFragment> implements Unbinder {
  protected T target;

  public TagDetailListFragment_ViewBinding(T target, View source) {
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
