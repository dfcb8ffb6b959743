/*
 * Binds the withdraw-detail screen's nine text views onto a CoinPowerWithdrawDetailActivity by id
 * and forwards debounced clicks on the transaction-id text and the back button to its onClick.
 * unbind nulls those fields, detaches both listeners and then refuses a second call.
 */
package top.pivot.community.ui.readmini;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;

public class CoinPowerWithdrawDetailActivity_ViewBinding<T extends CoinPowerWithdrawDetailActivity> implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Held so unbind can remove listeners after the target's tv_blockchain_tx_id field has been
   * nulled; back has no target field at all.
   */
  private View mBlockchainTxIdView;
  private View mBackView;

  /**
   * Butter Knife's required lookups throw if an id is missing from source, naming the field or
   * method from the description string.
   */
  public CoinPowerWithdrawDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_withdraw_count = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_count, "field 'tv_withdraw_count'", TextView.class);
    target.tv_cname = Utils.findRequiredViewAsType(source, R.id.tv_cname, "field 'tv_cname'", TextView.class);
    target.tv_state = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tv_state'", TextView.class);
    target.tv_service_charge = Utils.findRequiredViewAsType(source, R.id.tv_service_charge, "field 'tv_service_charge'", TextView.class);
    target.tv_withdraw_actual_count = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_actual_count, "field 'tv_withdraw_actual_count'", TextView.class);
    // Fetched once as a View and then cast, so the same object serves as the typed field and as
    // the listener source.
    view = Utils.findRequiredView(source, R.id.tv_blockchain_tx_id, "field 'tv_blockchain_tx_id' and method 'onClick'");
    target.tv_blockchain_tx_id = Utils.castView(view, R.id.tv_blockchain_tx_id, "field 'tv_blockchain_tx_id'", TextView.class);
    mBlockchainTxIdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_submit_time = Utils.findRequiredViewAsType(source, R.id.tv_submit_time, "field 'tv_submit_time'", TextView.class);
    target.tv_complete_time = Utils.findRequiredViewAsType(source, R.id.tv_complete_time, "field 'tv_complete_time'", TextView.class);
    // back is only a click source; it is not stored on the target.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    mBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls the target's view fields, then removes both listeners so the views stop referencing the
   * target through them.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a repeated call instead of hitting the already-nulled view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.tv_withdraw_count = null;
    target.tv_cname = null;
    target.tv_state = null;
    target.tv_service_charge = null;
    target.tv_withdraw_actual_count = null;
    target.tv_blockchain_tx_id = null;
    target.tv_submit_time = null;
    target.tv_complete_time = null;

    mBlockchainTxIdView.setOnClickListener(null);
    mBlockchainTxIdView = null;
    mBackView.setOnClickListener(null);
    mBackView = null;

    this.target = null;
  }
}
