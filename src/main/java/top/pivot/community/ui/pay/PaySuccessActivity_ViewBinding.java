/*
 * Stores tv_volume, tv_item and tv_infor from source in the activity's fields and makes the close
 * view call target.onClick; unbind clears the fields and the listener once.
 */
package top.pivot.community.ui.pay;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;

/**
 * Binds PaySuccessActivity's views to the fields it declares and sends the clicks of its clickable
 * views to target.onClick.
 */
public class PaySuccessActivity_ViewBinding<T extends PaySuccessActivity> implements Unbinder {
  protected T target;

  /**
   * The close view has no field of its own, so this holder is the only reference through which
   * unbind can detach the listener.
   */
  private View viewIvClose;

  public PaySuccessActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tv_volume = Utils.findRequiredViewAsType(source, R.id.tv_volume, "field 'tv_volume'", TextView.class);
    target.tv_item = Utils.findRequiredViewAsType(source, R.id.tv_item, "field 'tv_item'", TextView.class);
    target.tv_infor = Utils.findRequiredViewAsType(source, R.id.tv_infor, "field 'tv_infor'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    viewIvClose = view;
    // Repeated taps on close before the debounce reset runs call onClick only once.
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

    target.tv_volume = null;
    target.tv_item = null;
    target.tv_infor = null;

    viewIvClose.setOnClickListener(null);
    viewIvClose = null;

    this.target = null;
  }
}
