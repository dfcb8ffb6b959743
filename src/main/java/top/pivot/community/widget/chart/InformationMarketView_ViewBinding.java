/*
 * In the constructor, assigns each view of InformationMarketView's layout to the matching field;
 * unbind sets them back to null. Every lookup is required, so a missing id or a view of the wrong
 * type fails during construction. Two ids differ from their field names: postMarketView comes from
 * pmv, and tv_time from tv_time_flash. unbind may run only once; a second call throws.
 */
package top.pivot.community.widget.chart;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.WebImageView;

/**
 * Binds InformationMarketView's views to the fields it declares.
 */
public class InformationMarketView_ViewBinding<T extends InformationMarketView> implements Unbinder {
  protected T target;

  public InformationMarketView_ViewBinding(T target, View source) {
    this.target = target;

    target.wiv_cover = Utils.findRequiredViewAsType(source, R.id.wiv_cover, "field 'wiv_cover'", WebImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.tv_change = Utils.findRequiredViewAsType(source, R.id.tv_change, "field 'tv_change'", TextView.class);
    target.tv_time_start = Utils.findRequiredViewAsType(source, R.id.tv_time_start, "field 'tv_time_start'", TextView.class);
    target.tv_time_end = Utils.findRequiredViewAsType(source, R.id.tv_time_end, "field 'tv_time_end'", TextView.class);
    // Looked up by the id pmv, not by the field's name.
    target.postMarketView = Utils.findRequiredViewAsType(source, R.id.pmv, "field 'postMarketView'", PostMarketView.class);
    // tv_time is bound from the id tv_time_flash.
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time_flash, "field 'tv_time'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.wiv_cover = null;
    target.tv_name = null;
    target.tv_price = null;
    target.tv_change = null;
    target.tv_time_start = null;
    target.tv_time_end = null;
    target.postMarketView = null;
    target.tv_time = null;

    // Dropping the target is what makes a later unbind throw.
    this.target = null;
  }
}
