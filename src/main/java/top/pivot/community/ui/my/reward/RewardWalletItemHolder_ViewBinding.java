/*
 * Looks up four text views in the row layout and stores them in the holder's fields; unbind nulls
 * them and then target, and a second unbind throws.
 */
package top.pivot.community.ui.my.reward;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;

/**
 * Binds RewardWalletItemHolder's views to the fields it declares.
 */
public class RewardWalletItemHolder_ViewBinding<T extends RewardWalletItemHolder> implements Unbinder {
  protected T target;

  public RewardWalletItemHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Lookups run in declaration order and stop at the first missing or wrong-typed view with an
    // IllegalStateException naming that field.
    target.tv_reason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'tv_reason'", TextView.class);
    target.tv_change = Utils.findRequiredViewAsType(source, R.id.tv_change, "field 'tv_change'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_total = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tv_total'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_reason = null;
    target.tv_change = null;
    target.tv_time = null;
    target.tv_total = null;

    // After this the binding holds nothing and cannot be reused.
    this.target = null;
  }
}
