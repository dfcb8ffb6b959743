/*
 * Copies the refresh list and the empty view out of the inflated fragment layout into the
 * fragment's fields, and unbind clears them again. findRequiredViewAsType throws, naming the
 * field, if an id is missing or its view has another type.
 */
package top.pivot.community.ui.member.follow;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.widget.EmptyView;

public class UserFollowTagFragment_ViewBinding<T extends UserFollowTagFragment>  implements Unbinder {

  protected T target;


  public UserFollowTagFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshLayout'", BHRefreshLayout.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", EmptyView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshLayout = null;
    target.empty_view = null;

    this.target = null;
  }
}
