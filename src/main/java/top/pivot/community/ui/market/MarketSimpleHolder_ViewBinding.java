/*
 * Connects MarketSimpleHolder's view fields to the row layout, ButterKnife style. The constructor
 * looks up each view by id in the source view and assigns it to the holder, casting where the
 * field has a specific view type. unbind nulls every field and the stored target, so it can run
 * only once per binding.
 */
package top.pivot.community.ui.market;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.AutoResizeTextView;
import top.pivot.community.widget.WebImageView;

/**
 * The type bound lets subclasses of the holder reuse this binding for the inherited fields.
 */
public class MarketSimpleHolder_ViewBinding<T extends MarketSimpleHolder> implements Unbinder {
  protected T target;

  public MarketSimpleHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredView throws an IllegalStateException naming the field when the id is missing
    // from the layout, so every id listed here must exist in the row layout.
    target.ll_content = Utils.findRequiredView(source, R.id.ll_content, "field 'll_content'");
    target.wiv_cover = Utils.findRequiredViewAsType(source, R.id.wiv_cover, "field 'wiv_cover'", WebImageView.class);
    target.tv_from_coin = Utils.findRequiredViewAsType(source, R.id.tv_from_coin, "field 'tv_from_coin'", TextView.class);
    target.tv_to_coin = Utils.findRequiredViewAsType(source, R.id.tv_to_coin, "field 'tv_to_coin'", TextView.class);
    target.tv_exchange_name = Utils.findRequiredViewAsType(source, R.id.tv_exchange_name, "field 'tv_exchange_name'", TextView.class);
    target.tv_from_price = Utils.findRequiredViewAsType(source, R.id.tv_from_price, "field 'tv_from_price'", AutoResizeTextView.class);
    target.tv_to_price = Utils.findRequiredViewAsType(source, R.id.tv_to_price, "field 'tv_to_price'", AutoResizeTextView.class);
    target.tv_percent = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'tv_percent'", AutoResizeTextView.class);
    target.fl_add_self = Utils.findRequiredView(source, R.id.fl_add_self, "field 'fl_add_self'");
    target.iv_add_self = Utils.findRequiredViewAsType(source, R.id.iv_add_self, "field 'iv_add_self'", ImageView.class);
    target.ll_percent_parent = Utils.findRequiredView(source, R.id.ll_percent_parent, "field 'll_percent_parent'");
    target.ll_percent = Utils.findRequiredView(source, R.id.ll_percent, "field 'll_percent'");
    target.rl_content_left = Utils.findRequiredView(source, R.id.rl_content_left, "field 'rl_content_left'");
    target.ll_content_middle = Utils.findRequiredView(source, R.id.ll_content_middle, "field 'll_content_middle'");
    target.iv_pair_price_k_line = Utils.findRequiredView(source, R.id.iv_pair_price_k_line, "field 'iv_pair_price_k_line'");
    target.img_alert = Utils.findRequiredView(source, R.id.img_alert, "field 'img_alert'");
    target.view_cover = Utils.findRequiredView(source, R.id.view_cover, "field 'view_cover'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of running silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_content = null;
    target.wiv_cover = null;
    target.tv_from_coin = null;
    target.tv_to_coin = null;
    target.tv_exchange_name = null;
    target.tv_from_price = null;
    target.tv_to_price = null;
    target.tv_percent = null;
    target.fl_add_self = null;
    target.iv_add_self = null;
    target.ll_percent_parent = null;
    target.ll_percent = null;
    target.rl_content_left = null;
    target.ll_content_middle = null;
    target.iv_pair_price_k_line = null;
    target.img_alert = null;
    target.view_cover = null;

    // Dropping the target reference lets the holder be released and marks this binding as cleared.
    this.target = null;
  }
}
