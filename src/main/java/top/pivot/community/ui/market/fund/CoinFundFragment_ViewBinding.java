/*
 * Binds three views of CoinFundFragment's layout by id into its fields; a missing id makes the
 * findRequired calls throw. unbind sets those fields to null and releases the target.
 */
package top.pivot.community.ui.market.fund;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.widget.EmptyView;

public class CoinFundFragment_ViewBinding<T extends CoinFundFragment> implements Unbinder {
  protected T target;

  public CoinFundFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshLayout'", BHRefreshLayout.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", EmptyView.class);
    target.progressSelf = Utils.findRequiredView(source, R.id.progressSelf, "field 'progressSelf'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshLayout = null;
    target.empty_view = null;
    target.progressSelf = null;

    this.target = null;
  }
}
