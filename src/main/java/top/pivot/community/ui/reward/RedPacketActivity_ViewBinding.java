/*
 * Looks up RedPacketActivity's name, count and confirm text views in source and stores them in its
 * fields. No click listeners are set, so unbind only nulls those fields and the target, and it
 * throws if the target is already gone.
 */
package top.pivot.community.ui.reward;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;

/**
 * Binds RedPacketActivity's views to the fields it declares.
 */
public class RedPacketActivity_ViewBinding<T extends RedPacketActivity> implements Unbinder {
  protected T target;

  /**
   * target is not final here because no listener needs to capture it.
   */
  public RedPacketActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    target.tv_confirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tv_confirm'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_name = null;
    target.tv_count = null;
    target.tv_confirm = null;

    this.target = null;
  }
}
