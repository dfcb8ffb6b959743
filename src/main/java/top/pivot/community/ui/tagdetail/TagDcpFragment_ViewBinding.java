/*
 * Finds TagDcpFragment's refresh layout in the given view and fails if it is missing. unbind
 * clears the field and the target, so a second unbind throws IllegalStateException.
 */
package top.pivot.community.ui.tagdetail;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.ui.base.BHRefreshLayout;

public class TagDcpFragment_ViewBinding<T extends TagDcpFragment> implements Unbinder {
  protected T target;

  public TagDcpFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshLayout'", BHRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshLayout = null;

    this.target = null;
  }
}
