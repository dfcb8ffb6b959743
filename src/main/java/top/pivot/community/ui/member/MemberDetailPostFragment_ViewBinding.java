/*
 * Binds refreshlayout and empty_view from the source view into the post fragment's fields, failing
 * if either is missing or mistyped. unbind clears those fields and the target, and a second unbind
 * throws IllegalStateException.
 */
package top.pivot.community.ui.member;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.widget.EmptyView;

public class MemberDetailPostFragment_ViewBinding<T extends MemberDetailPostFragment> implements Unbinder {
  protected T target;

  public MemberDetailPostFragment_ViewBinding(T target, View source) {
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
