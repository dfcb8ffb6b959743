/*
 * Binds the title, amount, coin name, submit time and status text views of
 * CoinRecordDetailActivity to the activity's fields, and sends taps on back to its onClick(View).
 * unbind clears those five fields, removes the back listener through the view kept here, and drops
 * target. It can run once.
 */
package top.pivot.community.ui.readmini;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;

/**
 * Binds CoinRecordDetailActivity's views to the fields it declares and sends the clicks of its
 * clickable views to target.onClick.
 */
public class CoinRecordDetailActivity_ViewBinding<T extends CoinRecordDetailActivity> implements Unbinder {
  protected T target;

  /**
   * This is kept only for unbind, because back is never stored on the activity.
   */
  private View viewBack;

  public CoinRecordDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or is not a TextView, so a layout without one of
    // these views fails when the screen is built.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_charge_withdraw_amount = Utils.findRequiredViewAsType(source, R.id.tv_charge_withdraw_amount, "field 'tv_charge_withdraw_amount'", TextView.class);
    target.tv_cname = Utils.findRequiredViewAsType(source, R.id.tv_cname, "field 'tv_cname'", TextView.class);
    target.tv_submit_time = Utils.findRequiredViewAsType(source, R.id.tv_submit_time, "field 'tv_submit_time'", TextView.class);
    target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.tv_charge_withdraw_amount = null;
    target.tv_cname = null;
    target.tv_submit_time = null;
    target.tv_status = null;

    // Detaching the listener releases the captured activity. Nulling target afterwards makes a
    // repeated unbind fail at the check above.
    viewBack.setOnClickListener(null);
    viewBack = null;

    this.target = null;
  }
}
