/*
 * Binds CoinDepositActivity's deposit address, tip, title, QR code image, copy button and chain
 * views to the activity's fields. Taps on copy, back and iv_mark are sent to the activity's
 * onClick(View). The copy, back and iv_mark views are also kept in this object, so unbind can
 * remove their listeners after clearing the activity's fields and before it drops target.
 */
package top.pivot.community.ui.readmini;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.FlowLayout;

/**
 * Binds CoinDepositActivity's views to the fields it declares and sends the clicks of its
 * clickable views to target.onClick.
 */
public class CoinDepositActivity_ViewBinding<T extends CoinDepositActivity> implements Unbinder {
  protected T target;

  /**
   * These are held for unbind. back and iv_mark have no activity field, so without these
   * references their listeners could not be removed.
   */
  private View viewTvCopy;
  private View viewBack;
  private View viewIvMark;

  public CoinDepositActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tv_deposit_address = Utils.findRequiredViewAsType(source, R.id.tv_deposit_address, "field 'tv_deposit_address'", TextView.class);
    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // The QR code must be an ImageView, or binding throws with this field's description.
    target.iv_deposit_qr_code = Utils.findRequiredViewAsType(source, R.id.iv_deposit_qr_code, "field 'iv_deposit_qr_code'", ImageView.class);
    // tv_copy is looked up once and used twice: castView checks that it is a TextView for the
    // field, and the same view gets the listener.
    view = Utils.findRequiredView(source, R.id.tv_copy, "field 'tv_copy' and method 'onClick'");
    target.tv_copy = Utils.castView(view, R.id.tv_copy, "field 'tv_copy'", TextView.class);
    viewTvCopy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ll_chain is kept as a plain View, while fl_chain must be a FlowLayout. A layout with a
    // different class here fails at bind time.
    target.ll_chain = Utils.findRequiredView(source, R.id.ll_chain, "field 'll_chain'");
    target.fl_chain = Utils.findRequiredViewAsType(source, R.id.fl_chain, "field 'fl_chain'", FlowLayout.class);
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

    target.tv_deposit_address = null;
    target.tv_tip = null;
    target.tv_title = null;
    target.iv_deposit_qr_code = null;
    target.tv_copy = null;
    target.ll_chain = null;
    target.fl_chain = null;

    // Listeners are removed only after the fields are cleared. After this, a tap on the copy
    // button no longer reaches the activity.
    viewTvCopy.setOnClickListener(null);
    viewTvCopy = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewIvMark.setOnClickListener(null);
    viewIvMark = null;

    this.target = null;
  }
}
