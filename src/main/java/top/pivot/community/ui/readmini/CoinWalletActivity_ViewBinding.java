/*
 * Binds CoinWalletActivity's refresh layout, wallet title, deposit button and withdrawal button to
 * the activity's fields. Taps on deposit, withdrawal, back and iv_mark are sent to its
 * onClick(View), which must tell them apart by the View passed in. unbind clears the four fields,
 * removes all four listeners through the views kept here, and then drops target.
 */
package top.pivot.community.ui.readmini;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.ui.base.BHRefreshLayout;

/**
 * Binds CoinWalletActivity's views to the fields it declares and sends the clicks of its clickable
 * views to target.onClick.
 */
public class CoinWalletActivity_ViewBinding<T extends CoinWalletActivity> implements Unbinder {
  protected T target;

  /**
   * These are kept for unbind, because back and iv_mark exist only here and not on the activity.
   */
  private View viewTvDeposit;
  private View viewTvWithdrawal;
  private View viewBack;
  private View viewIvMark;

  public CoinWalletActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The layout id is spelled refreshlayout but the field is refreshLayout, so the layout must
    // declare that spelling.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshLayout'", BHRefreshLayout.class);
    target.tv_coin_wallet_title = Utils.findRequiredViewAsType(source, R.id.tv_coin_wallet_title, "field 'tv_coin_wallet_title'", TextView.class);
    // Deposit and withdrawal are both fields and click sources. Each is found once, checked as a
    // TextView with castView, and then given a listener.
    view = Utils.findRequiredView(source, R.id.tv_deposit, "field 'tv_deposit' and method 'onClick'");
    target.tv_deposit = Utils.castView(view, R.id.tv_deposit, "field 'tv_deposit'", TextView.class);
    viewTvDeposit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // All four listeners call the same onClick, so adding a new button here also needs a matching
    // case in the activity.
    view = Utils.findRequiredView(source, R.id.tv_withdrawal, "field 'tv_withdrawal' and method 'onClick'");
    target.tv_withdrawal = Utils.castView(view, R.id.tv_withdrawal, "field 'tv_withdrawal'", TextView.class);
    viewTvWithdrawal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_mark, "method 'onClick'");
    viewIvMark = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshLayout = null;
    target.tv_coin_wallet_title = null;
    target.tv_deposit = null;
    target.tv_withdrawal = null;

    // None of these references is null here, because the constructor sets all four or throws.
    viewTvDeposit.setOnClickListener(null);
    viewTvDeposit = null;
    viewTvWithdrawal.setOnClickListener(null);
    viewTvWithdrawal = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewIvMark.setOnClickListener(null);
    viewIvMark = null;

    this.target = null;
  }
}
