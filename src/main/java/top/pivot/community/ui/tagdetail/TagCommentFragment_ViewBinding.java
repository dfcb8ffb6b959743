/*
 * Finds the refresh layout and empty view in the given view and assigns them to the
 * TagCommentFragment's fields, failing if either view is missing. unbind clears both fields and
 * the target, so a second unbind throws IllegalStateException.
 */
package top.pivot.community.ui.tagdetail;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.widget.EmptyView;

public class TagCommentFragment_ViewBinding<T extends TagCommentFragment> implements Unbinder {
  protected T target;

  public TagCommentFragment_ViewBinding(T target, View source) {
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
