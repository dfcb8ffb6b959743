/*
 * Fills PostCreateTipPopupWindow's arrow image and tip text fields from its inflated root by id.
 * On unbind it nulls them and drops the target, so unbinding twice throws IllegalStateException.
 */
package top.pivot.community.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;

public class PostCreateTipPopupWindow_ViewBinding<T extends PostCreateTipPopupWindow> implements Unbinder {
  protected T target;

  public PostCreateTipPopupWindow_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id, or a view of another type, fails here with a message naming the field.
    target.iv_arrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'iv_arrow'", ImageView.class);
    target.tip_hint = Utils.findRequiredViewAsType(source, R.id.tip_hint, "field 'tip_hint'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_arrow = null;
    target.tip_hint = null;

    this.target = null;
  }
}
