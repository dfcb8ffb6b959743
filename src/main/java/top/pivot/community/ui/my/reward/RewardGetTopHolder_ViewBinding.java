/*
 * Fills the holder's tv_wait_pvt, tv_received_pvt and tv_total from source and clears them in
 * unbind; there are no click listeners to manage.
 */
package top.pivot.community.ui.my.reward;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;

/**
 * Binds RewardGetTopHolder's views to the fields it declares.
 */
public class RewardGetTopHolder_ViewBinding<T extends RewardGetTopHolder> implements Unbinder {
  protected T target;

  public RewardGetTopHolder_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a non-TextView at any of these ids throws IllegalStateException when the
    // holder is bound.
    target.tv_wait_pvt = Utils.findRequiredViewAsType(source, R.id.tv_wait_pvt, "field 'tv_wait_pvt'", TextView.class);
    target.tv_received_pvt = Utils.findRequiredViewAsType(source, R.id.tv_received_pvt, "field 'tv_received_pvt'", TextView.class);
    target.tv_total = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tv_total'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_wait_pvt = null;
    target.tv_received_pvt = null;
    target.tv_total = null;

    // Nulling target makes a repeated unbind throw.
    this.target = null;
  }
}
