/*
 * Fills the four text fields of a flow-history row holder from its item view, failing fast if any
 * id is missing or is not an AutoResizeTextView, and clears them again on unbind.
 */
package top.pivot.community.ui.market.fund;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.AutoResizeTextView;

public class FlowHistoryAdapter$FlowHistoryHolder_ViewBinding<T extends FlowHistoryAdapter.FlowHistoryHolder> implements Unbinder {
  protected T target;

  public FlowHistoryAdapter$FlowHistoryHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Every lookup uses the row's own view as source, so ids resolve within that one list item.
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", AutoResizeTextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", AutoResizeTextView.class);
    target.tv_change_ratio = Utils.findRequiredViewAsType(source, R.id.tv_change_ratio, "field 'tv_change_ratio'", AutoResizeTextView.class);
    target.tv_net_inflow = Utils.findRequiredViewAsType(source, R.id.tv_net_inflow, "field 'tv_net_inflow'", AutoResizeTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a repeated unbind, since target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tv_time = null;
    target.tv_price = null;
    target.tv_change_ratio = null;
    target.tv_net_inflow = null;

    this.target = null;
  }
}
