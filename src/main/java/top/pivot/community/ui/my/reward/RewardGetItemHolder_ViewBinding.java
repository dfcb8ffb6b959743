/*
 * Copies five text views from source into the holder's fields when the holder is built; no
 * listeners are attached, so unbind only nulls the fields and then target.
 */
package top.pivot.community.ui.my.reward;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;

/**
 * Binds RewardGetItemHolder's views to the fields it declares.
 */
public class RewardGetItemHolder_ViewBinding<T extends RewardGetItemHolder> implements Unbinder {
  protected T target;

  /**
   * Unlike the click bindings, target here need not be final, since no anonymous class uses it.
   */
  public RewardGetItemHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field if the item layout lacks the id or
    // holds another view type.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_total = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tv_total'", TextView.class);
    target.tv_received_times = Utils.findRequiredViewAsType(source, R.id.tv_received_times, "field 'tv_received_times'", TextView.class);
    target.tv_waite_pvt = Utils.findRequiredViewAsType(source, R.id.tv_waite_pvt, "field 'tv_waite_pvt'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.tv_time = null;
    target.tv_total = null;
    target.tv_received_times = null;
    target.tv_waite_pvt = null;

    this.target = null;
  }
}
