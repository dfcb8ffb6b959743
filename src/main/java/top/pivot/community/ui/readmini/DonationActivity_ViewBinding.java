/*
 * Binds DonationActivity's title, divider, deposit title, QR code, deposit address, copy button,
 * tip and how-to-deposit link to the activity's fields. Taps on copy, how-to-deposit and back are
 * sent to the activity's onClick(View). Those three views are also kept in this object, so unbind
 * can remove their listeners after it clears the eight activity fields and before it drops target.
 * A second unbind throws.
 */
package top.pivot.community.ui.readmini;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;

/**
 * Binds DonationActivity's views to the fields it declares and sends the clicks of its clickable
 * views to target.onClick.
 */
public class DonationActivity_ViewBinding<T extends DonationActivity> implements Unbinder {
  protected T target;

  /**
   * These are kept for unbind. back has no field on the activity, so this is its only reference.
   */
  private View viewTvCopy;
  private View viewTvHowToDeposit;
  private View viewBack;

  public DonationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // view_line is stored as a plain View, so it is not checked against any class.
    target.view_line = Utils.findRequiredView(source, R.id.view_line, "field 'view_line'");
    target.tv_deposit_title = Utils.findRequiredViewAsType(source, R.id.tv_deposit_title, "field 'tv_deposit_title'", TextView.class);
    // The QR code view must be an ImageView, or binding throws with this description.
    target.iv_deposit_qr_code = Utils.findRequiredViewAsType(source, R.id.iv_deposit_qr_code, "field 'iv_deposit_qr_code'", ImageView.class);
    target.tv_deposit_address = Utils.findRequiredViewAsType(source, R.id.tv_deposit_address, "field 'tv_deposit_address'", TextView.class);
    // tv_copy is found once. castView checks that it is a TextView for the field, and the same
    // view receives the listener.
    view = Utils.findRequiredView(source, R.id.tv_copy, "field 'tv_copy' and method 'onClick'");
    target.tv_copy = Utils.castView(view, R.id.tv_copy, "field 'tv_copy'", TextView.class);
    viewTvCopy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
    // how-to-deposit is bound the same way as copy, and both forward to the same onClick.
    view = Utils.findRequiredView(source, R.id.tv_how_to_deposit, "field 'tv_how_to_deposit' and method 'onClick'");
    target.tv_how_to_deposit = Utils.castView(view, R.id.tv_how_to_deposit, "field 'tv_how_to_deposit'", TextView.class);
    viewTvHowToDeposit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // back is only made clickable and is never written to the activity.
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
    target.view_line = null;
    target.tv_deposit_title = null;
    target.iv_deposit_qr_code = null;
    target.tv_deposit_address = null;
    target.tv_copy = null;
    target.tv_tip = null;
    target.tv_how_to_deposit = null;

    // Removing the listeners releases the activity captured by each anonymous class. Nulling
    // target below then makes a repeated unbind fail at the check above.
    viewTvCopy.setOnClickListener(null);
    viewTvCopy = null;
    viewTvHowToDeposit.setOnClickListener(null);
    viewTvHowToDeposit = null;
    viewBack.setOnClickListener(null);
    viewBack = null;

    this.target = null;
  }
}
