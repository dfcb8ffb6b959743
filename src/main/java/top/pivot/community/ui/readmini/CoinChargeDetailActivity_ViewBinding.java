/*
 * Binds the views of CoinChargeDetailActivity: the amount, status, time, memo row, transaction id,
 * destination address, title and coin name are stored on the activity's fields. Taps on the
 * transaction id, the address and back are sent to the activity's onClick(View), which tells them
 * apart by the View passed in. unbind clears the activity's fields, removes the three listeners
 * using the views kept here, and then drops target, so it may run only once.
 */
package top.pivot.community.ui.readmini;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;

/**
 * Binds CoinChargeDetailActivity's views to the fields it declares and sends the clicks of its
 * clickable views to target.onClick.
 */
public class CoinChargeDetailActivity_ViewBinding<T extends CoinChargeDetailActivity> implements Unbinder {
  protected T target;

  /**
   * These views are kept so unbind can remove their listeners. back has no activity field, so this
   * is its only reference.
   */
  private View viewTvBlockchainTxId;
  private View viewTvCoinToAddress;
  private View viewBack;

  public CoinChargeDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not a TextView, so a layout
    // that lacks any of these fails when the screen is created.
    target.tv_coin_to_count = Utils.findRequiredViewAsType(source, R.id.tv_coin_to_count, "field 'tv_coin_to_count'", TextView.class);
    target.tv_charge_withdraw_amount = Utils.findRequiredViewAsType(source, R.id.tv_charge_withdraw_amount, "field 'tv_charge_withdraw_amount'", TextView.class);
    target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
    target.tv_submit_time = Utils.findRequiredViewAsType(source, R.id.tv_submit_time, "field 'tv_submit_time'", TextView.class);
    // ll_memo is stored as a plain View with no class check, separate from tv_memo, which holds
    // the memo text.
    target.ll_memo = Utils.findRequiredView(source, R.id.ll_memo, "field 'll_memo'");
    target.tv_memo = Utils.findRequiredViewAsType(source, R.id.tv_memo, "field 'tv_memo'", TextView.class);
    // The transaction id text is both a field and a click target, so it is looked up once and then
    // cast to TextView with castView.
    view = Utils.findRequiredView(source, R.id.tv_blockchain_tx_id, "field 'tv_blockchain_tx_id' and method 'onClick'");
    target.tv_blockchain_tx_id = Utils.castView(view, R.id.tv_blockchain_tx_id, "field 'tv_blockchain_tx_id'", TextView.class);
    viewTvBlockchainTxId = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The same view serves as both the address field and a click source. Its listener, like every
    // other listener here, calls the same onClick.
    view = Utils.findRequiredView(source, R.id.tv_coin_to_address, "field 'tv_coin_to_address' and method 'onClick'");
    target.tv_coin_to_address = Utils.castView(view, R.id.tv_coin_to_address, "field 'tv_coin_to_address'", TextView.class);
    viewTvCoinToAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_cname = Utils.findRequiredViewAsType(source, R.id.tv_cname, "field 'tv_cname'", TextView.class);
    // back is only clickable and is never written to the activity.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind can run once, because target is already null on any later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_coin_to_count = null;
    target.tv_charge_withdraw_amount = null;
    target.tv_status = null;
    target.tv_submit_time = null;
    target.ll_memo = null;
    target.tv_memo = null;
    target.tv_blockchain_tx_id = null;
    target.tv_coin_to_address = null;
    target.tv_title = null;
    target.tv_cname = null;

    // Listeners are removed after the fields are cleared. These view references are non-null,
    // since the constructor sets all three or throws.
    viewTvBlockchainTxId.setOnClickListener(null);
    viewTvBlockchainTxId = null;
    viewTvCoinToAddress.setOnClickListener(null);
    viewTvCoinToAddress = null;
    viewBack.setOnClickListener(null);
    viewBack = null;

    // Nulling target last is what makes the check above reject a repeated call.
    this.target = null;
  }
}
