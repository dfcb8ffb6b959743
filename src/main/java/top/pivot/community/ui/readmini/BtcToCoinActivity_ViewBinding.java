/*
 * Binds BtcToCoinActivity's views from the source layout and routes their clicks back to the
 * activity. The constructor looks up each required view by id and assigns it to the matching
 * activity field. For five clickable views it also keeps the view in a field and attaches a
 * DebouncingOnClickListener that forwards to target.onClick. unbind reverses this: it nulls the
 * activity's fields, detaches those five listeners and clears target, so a second call throws
 * IllegalStateException.
 */
package top.pivot.community.ui.readmini;

import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;

public class BtcToCoinActivity_ViewBinding<T extends BtcToCoinActivity> implements Unbinder {
  /**
   * Holds the activity until unbind sets it back to null.
   */
  protected T target;

  /**
   * These five views are kept only so that unbind can remove their click listeners.
   */
  private View view2131296706;

  private View view2131297401;

  private View view2131296469;

  private View view2131297135;

  private View view2131296307;

  public BtcToCoinActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a click listener.
    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.et_count = Utils.findRequiredViewAsType(source, R.id.et_count, "field 'et_count'", EditText.class);
    target.tv_unit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tv_unit'", TextView.class);
    target.tv_use_count = Utils.findRequiredViewAsType(source, R.id.tv_use_count, "field 'tv_use_count'", TextView.class);
    // The description string is used in the error raised when the view is missing from the layout.
    view = Utils.findRequiredView(source, R.id.tv_withdraw_all, "field 'tv_withdraw_all' and method 'onClick'");
    target.tv_withdraw_all = Utils.castView(view, R.id.tv_withdraw_all, "field 'tv_withdraw_all'", TextView.class);
    view2131297401 = view;
    // The debouncing listener drops rapid repeat taps before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_withdraw_too_much = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_too_much, "field 'tv_withdraw_too_much'", TextView.class);
    target.tv_charge = Utils.findRequiredViewAsType(source, R.id.tv_charge, "field 'tv_charge'", TextView.class);
    target.tv_cost_count = Utils.findRequiredViewAsType(source, R.id.tv_cost_count, "field 'tv_cost_count'", TextView.class);
    target.tv_transfer_count = Utils.findRequiredViewAsType(source, R.id.tv_transfer_count, "field 'tv_transfer_count'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_apply, "field 'll_apply' and method 'onClick'");
    target.ll_apply = view;
    view2131296706 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_apply = Utils.findRequiredViewAsType(source, R.id.tv_apply, "field 'tv_apply'", TextView.class);
    target.tv_coin_to_coin = Utils.findRequiredViewAsType(source, R.id.tv_coin_to_coin, "field 'tv_coin_to_coin'", TextView.class);
    target.tv_tip1 = Utils.findRequiredViewAsType(source, R.id.tv_tip1, "field 'tv_tip1'", TextView.class);
    target.tv_tip2 = Utils.findRequiredViewAsType(source, R.id.tv_tip2, "field 'tv_tip2'", TextView.class);
    target.tv_tip3 = Utils.findRequiredViewAsType(source, R.id.tv_tip3, "field 'tv_tip3'", TextView.class);
    target.scroll_view = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scroll_view'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.fl_del_count, "field 'fl_del_count' and method 'onClick'");
    target.fl_del_count = view;
    view2131296469 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ll_simple_hint = Utils.findRequiredView(source, R.id.ll_simple_hint, "field 'll_simple_hint'");
    view = Utils.findRequiredView(source, R.id.tv_coin_first_charge_guide, "field 'tv_coin_first_charge_guide' and method 'onClick'");
    target.tv_coin_first_charge_guide = view;
    view2131297135 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back view has no field in the activity; it is bound only for its click.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    view2131296307 = view;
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
    // Guards against a second unbind after target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.et_count = null;
    target.tv_unit = null;
    target.tv_use_count = null;
    target.tv_withdraw_all = null;
    target.tv_withdraw_too_much = null;
    target.tv_charge = null;
    target.tv_cost_count = null;
    target.tv_transfer_count = null;
    target.ll_apply = null;
    target.tv_apply = null;
    target.tv_coin_to_coin = null;
    target.tv_tip1 = null;
    target.tv_tip2 = null;
    target.tv_tip3 = null;
    target.scroll_view = null;
    target.fl_del_count = null;
    target.ll_simple_hint = null;
    target.tv_coin_first_charge_guide = null;

    // Detaches each listener so the views no longer point back at the activity.
    view2131297401.setOnClickListener(null);
    view2131297401 = null;
    view2131296706.setOnClickListener(null);
    view2131296706 = null;
    view2131296469.setOnClickListener(null);
    view2131296469 = null;
    view2131297135.setOnClickListener(null);
    view2131297135 = null;
    view2131296307.setOnClickListener(null);
    view2131296307 = null;

    // Clearing target makes any later unbind call fail the check above.
    this.target = null;
  }
}
