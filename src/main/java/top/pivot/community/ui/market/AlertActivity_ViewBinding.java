/*
 * Connects AlertActivity's annotated fields and handlers to the views of a source layout and later
 * undoes that. The constructor finds each view by id with a required lookup, casts it to the
 * field's type and stores it on the target. It routes the four switches to onCheckedChanged and
 * the back and confirm clicks to onClick. unbind clears every field and listener and then drops
 * the target, so a second call throws.
 */
package top.pivot.community.ui.market;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.AutoResizeTextView;
import top.pivot.community.widget.WebImageView;

/**
 * T may be AlertActivity or a subclass, since only the fields and handlers declared on
 * AlertActivity are touched.
 */
public class AlertActivity_ViewBinding<T extends AlertActivity> implements Unbinder {
  protected T target;

  /**
   * Views that received listeners, kept here so unbind can detach them. Back and confirm have no
   * field on the target, so this is their only reference.
   */
  private View swPriceUpView;

  private View swPriceDownView;

  private View swChaUpView;

  private View swChaDownView;

  private View tvConfirmView;

  private View backView;

  /**
   * Runs on the UI thread. The description string passed to each lookup names the field or method,
   * so a missing or mistyped view is reported by that name.
   */
  @UiThread
  public AlertActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each switch follows the same pattern: find the view, cast it to SwitchCompat for the field,
    // keep the raw view for unbind, and forward check changes to the target unchanged.
    view = Utils.findRequiredView(source, R.id.sw_price_up, "field 'sw_price_up' and method 'onCheckedChanged'");
    target.sw_price_up = Utils.castView(view, R.id.sw_price_up, "field 'sw_price_up'", SwitchCompat.class);
    swPriceUpView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.sw_price_down, "field 'sw_price_down' and method 'onCheckedChanged'");
    target.sw_price_down = Utils.castView(view, R.id.sw_price_down, "field 'sw_price_down'", SwitchCompat.class);
    swPriceDownView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.sw_cha_up, "field 'sw_cha_up' and method 'onCheckedChanged'");
    target.sw_cha_up = Utils.castView(view, R.id.sw_cha_up, "field 'sw_cha_up'", SwitchCompat.class);
    swChaUpView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.sw_cha_down, "field 'sw_cha_down' and method 'onCheckedChanged'");
    target.sw_cha_down = Utils.castView(view, R.id.sw_cha_down, "field 'sw_cha_down'", SwitchCompat.class);
    swChaDownView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    // These views only fill fields and get no listeners, so they need no extra reference for
    // unbind.
    target.et_price_up = Utils.findRequiredViewAsType(source, R.id.et_price_up, "field 'et_price_up'", EditText.class);
    target.et_price_down = Utils.findRequiredViewAsType(source, R.id.et_price_down, "field 'et_price_down'", EditText.class);
    target.et_cha_up = Utils.findRequiredViewAsType(source, R.id.et_cha_up, "field 'et_cha_up'", EditText.class);
    target.et_cha_down = Utils.findRequiredViewAsType(source, R.id.et_cha_down, "field 'et_cha_down'", EditText.class);
    target.tv_price_up = Utils.findRequiredViewAsType(source, R.id.tv_price_up, "field 'tv_price_up'", TextView.class);
    target.tv_price_down = Utils.findRequiredViewAsType(source, R.id.tv_price_down, "field 'tv_price_down'", TextView.class);
    target.fl_progress = Utils.findRequiredView(source, R.id.fl_progress, "field 'fl_progress'");
    target.wiv_cover = Utils.findRequiredViewAsType(source, R.id.wiv_cover, "field 'wiv_cover'", WebImageView.class);
    target.tv_from_coin = Utils.findRequiredViewAsType(source, R.id.tv_from_coin, "field 'tv_from_coin'", TextView.class);
    target.tv_to_coin = Utils.findRequiredViewAsType(source, R.id.tv_to_coin, "field 'tv_to_coin'", TextView.class);
    target.tv_exchange_name = Utils.findRequiredViewAsType(source, R.id.tv_exchange_name, "field 'tv_exchange_name'", TextView.class);
    target.tv_from_price = Utils.findRequiredViewAsType(source, R.id.tv_from_price, "field 'tv_from_price'", AutoResizeTextView.class);
    target.tv_to_price = Utils.findRequiredViewAsType(source, R.id.tv_to_price, "field 'tv_to_price'", AutoResizeTextView.class);
    target.tv_percent = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'tv_percent'", AutoResizeTextView.class);
    target.ll_percent = Utils.findRequiredView(source, R.id.ll_percent, "field 'll_percent'");
    // The view id tv_lert_notice is bound to the field tv_alert_notice, so the id and the field
    // name differ.
    target.tv_alert_notice = Utils.findRequiredViewAsType(source, R.id.tv_lert_notice, "field 'tv_alert_notice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onClick'");
    tvConfirmView = view;
    // The debouncing listener filters rapid repeat clicks, so a double tap on confirm does not
    // start two updates.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Subclasses overriding this must call it. A null target means unbind already ran, and a second
   * call throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields stops the activity from holding views after unbinding; any later access
    // to them sees null.
    target.sw_price_up = null;
    target.sw_price_down = null;
    target.sw_cha_up = null;
    target.sw_cha_down = null;
    target.et_price_up = null;
    target.et_price_down = null;
    target.et_cha_up = null;
    target.et_cha_down = null;
    target.tv_price_up = null;
    target.tv_price_down = null;
    target.fl_progress = null;
    target.wiv_cover = null;
    target.tv_from_coin = null;
    target.tv_to_coin = null;
    target.tv_exchange_name = null;
    target.tv_from_price = null;
    target.tv_to_price = null;
    target.tv_percent = null;
    target.ll_percent = null;
    target.tv_alert_notice = null;

    ((CompoundButton) swPriceUpView).setOnCheckedChangeListener(null);
    // Listeners are removed before the references are dropped, so later events from these views no
    // longer reach the target.
    swPriceUpView = null;
    ((CompoundButton) swPriceDownView).setOnCheckedChangeListener(null);
    swPriceDownView = null;
    ((CompoundButton) swChaUpView).setOnCheckedChangeListener(null);
    swChaUpView = null;
    ((CompoundButton) swChaDownView).setOnCheckedChangeListener(null);
    swChaDownView = null;
    tvConfirmView.setOnClickListener(null);
    tvConfirmView = null;
    backView.setOnClickListener(null);
    backView = null;

    // Clearing the target is what makes a repeated unbind fail the check above.
    this.target = null;
  }
}
