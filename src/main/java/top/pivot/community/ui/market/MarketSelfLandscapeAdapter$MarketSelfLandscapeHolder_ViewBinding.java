/*
 * Looks up each view the landscape market row holder needs in an inflated row and assigns it to
 * the holder's matching field, then clears those fields again on unbind. The constructor runs once
 * per holder, before the holder reads any field. Unbind can run only once, because it nulls its
 * own target reference to mark the bindings as released.
 */
package top.pivot.community.ui.market;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.AutoResizeTextView;
import top.pivot.community.widget.ConflictHorizontalScrollView;
import top.pivot.community.widget.WebImageView;

/**
 * Keeps the holder it filled so that unbind can reach the same fields later; T is bounded to the
 * holder type so every field assignment type-checks.
 */
public class MarketSelfLandscapeAdapter$MarketSelfLandscapeHolder_ViewBinding<T extends MarketSelfLandscapeAdapter.MarketSelfLandscapeHolder> implements Unbinder {
  protected T target;

  /**
   * Each lookup searches source by id and fails with an exception naming the field if the id is
   * absent or, for typed lookups, if the view has a different class; the four plain View fields
   * need no cast.
   */
  public MarketSelfLandscapeAdapter$MarketSelfLandscapeHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.wiv_cover = Utils.findRequiredViewAsType(source, R.id.wiv_cover, "field 'wiv_cover'", WebImageView.class);
    target.tv_from_coin = Utils.findRequiredViewAsType(source, R.id.tv_from_coin, "field 'tv_from_coin'", TextView.class);
    target.tv_to_coin = Utils.findRequiredViewAsType(source, R.id.tv_to_coin, "field 'tv_to_coin'", TextView.class);
    target.tv_exchange_name = Utils.findRequiredViewAsType(source, R.id.tv_exchange_name, "field 'tv_exchange_name'", TextView.class);
    target.tv_from_price = Utils.findRequiredViewAsType(source, R.id.tv_from_price, "field 'tv_from_price'", AutoResizeTextView.class);
    target.tv_to_price = Utils.findRequiredViewAsType(source, R.id.tv_to_price, "field 'tv_to_price'", AutoResizeTextView.class);
    target.tv_percent = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'tv_percent'", AutoResizeTextView.class);
    target.tv_volume = Utils.findRequiredViewAsType(source, R.id.tv_volume, "field 'tv_volume'", AutoResizeTextView.class);
    target.tv_amount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tv_amount'", AutoResizeTextView.class);
    target.tv_tun = Utils.findRequiredViewAsType(source, R.id.tv_tun, "field 'tv_tun'", AutoResizeTextView.class);
    target.tv_total_value = Utils.findRequiredViewAsType(source, R.id.tv_total_value, "field 'tv_total_value'", AutoResizeTextView.class);
    target.tv_turn_volume = Utils.findRequiredViewAsType(source, R.id.tv_turn_volume, "field 'tv_turn_volume'", AutoResizeTextView.class);
    target.scroll_view = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scroll_view'", ConflictHorizontalScrollView.class);
    target.divider_line = Utils.findRequiredView(source, R.id.divider_line, "field 'divider_line'");
    target.view_left_top = Utils.findRequiredView(source, R.id.view_left_top, "field 'view_left_top'");
    target.view_left_bottom = Utils.findRequiredView(source, R.id.view_left_bottom, "field 'view_left_bottom'");
    target.img_alert = Utils.findRequiredView(source, R.id.img_alert, "field 'img_alert'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Dropping every view reference means the holder no longer keeps the row's views reachable.
    target.wiv_cover = null;
    target.tv_from_coin = null;
    target.tv_to_coin = null;
    target.tv_exchange_name = null;
    target.tv_from_price = null;
    target.tv_to_price = null;
    target.tv_percent = null;
    target.tv_volume = null;
    target.tv_amount = null;
    target.tv_tun = null;
    target.tv_total_value = null;
    target.tv_turn_volume = null;
    target.scroll_view = null;
    target.divider_line = null;
    target.view_left_top = null;
    target.view_left_bottom = null;
    target.img_alert = null;

    // Cleared last, after the fields, so the null check above detects repeat calls.
    this.target = null;
  }
}
