/*
 * Assigns the three text views of a withdraw-history row onto its holder by id, and nulls them
 * again on unbind, which throws if repeated.
 */
package top.pivot.community.ui.readmini;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;

public class CoinPowerWithdrawHistoryAdapter$CoinWithdrawHistoryHolder_ViewBinding<T extends CoinPowerWithdrawHistoryAdapter.CoinWithdrawHistoryHolder> implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as cleared.
   */
  protected T target;

  public CoinPowerWithdrawHistoryAdapter$CoinWithdrawHistoryHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_withdraw_count = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_count, "field 'tv_withdraw_count'", TextView.class);
    target.tv_state = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tv_state'", TextView.class);
    target.tv_complete_time = Utils.findRequiredViewAsType(source, R.id.tv_complete_time, "field 'tv_complete_time'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_withdraw_count = null;
    target.tv_state = null;
    target.tv_complete_time = null;

    this.target = null;
  }
}
