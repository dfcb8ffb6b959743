/*
 * Binds the withdraw-apply screen's views onto a CoinPowerWithdrawApplyActivity: the constructor
 * looks up each required view in source by id, casts it where a typed field needs it, and stores
 * it on the target. Four views get debounced click listeners that all forward to target.onClick,
 * which tells them apart by view id. The binder keeps those four views so that unbind can detach
 * their listeners. unbind also nulls every field it set and may run only once.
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
import top.pivot.community.widget.FlowLayout;

public class CoinPowerWithdrawApplyActivity_ViewBinding<T extends CoinPowerWithdrawApplyActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect a second call.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the listeners set in the constructor, since the target's fields
   * are nulled first.
   */
  private View mWithdrawAllView;
  private View mApplyView;
  private View mDelCountView;
  private View mBackView;

  /**
   * Butter Knife's findRequiredView throws if an id is absent from source; the quoted description
   * names the field or method in that error.
   */
  public CoinPowerWithdrawApplyActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.et_address = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'et_address'", EditText.class);
    target.et_count = Utils.findRequiredViewAsType(source, R.id.et_count, "field 'et_count'", EditText.class);
    target.tv_unit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tv_unit'", TextView.class);
    target.tv_use_count = Utils.findRequiredViewAsType(source, R.id.tv_use_count, "field 'tv_use_count'", TextView.class);
    // The view is fetched as a plain View and cast separately, because the same object is needed
    // both for the typed field and for the listener.
    view = Utils.findRequiredView(source, R.id.tv_withdraw_all, "field 'tv_withdraw_all' and method 'onClick'");
    target.tv_withdraw_all = Utils.castView(view, R.id.tv_withdraw_all, "field 'tv_withdraw_all'", TextView.class);
    mWithdrawAllView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before its posted re-enable runs,
    // so a double tap gives one onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_withdraw_too_much = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_too_much, "field 'tv_withdraw_too_much'", TextView.class);
    target.tv_charge = Utils.findRequiredViewAsType(source, R.id.tv_charge, "field 'tv_charge'", TextView.class);
    target.tv_transfer_count = Utils.findRequiredViewAsType(source, R.id.tv_transfer_count, "field 'tv_transfer_count'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_apply, "field 'tv_apply' and method 'onClick'");
    target.tv_apply = Utils.castView(view, R.id.tv_apply, "field 'tv_apply'", TextView.class);
    mApplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_tip1 = Utils.findRequiredViewAsType(source, R.id.tv_tip1, "field 'tv_tip1'", TextView.class);
    target.tv_tip2 = Utils.findRequiredViewAsType(source, R.id.tv_tip2, "field 'tv_tip2'", TextView.class);
    target.tv_tip3 = Utils.findRequiredViewAsType(source, R.id.tv_tip3, "field 'tv_tip3'", TextView.class);
    target.et_address_other = Utils.findRequiredViewAsType(source, R.id.et_address_other, "field 'et_address_other'", EditText.class);
    target.scroll_view = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scroll_view'", ScrollView.class);
    // fl_del_count is stored uncast, so the target field is a plain View, and it is also a click
    // source.
    view = Utils.findRequiredView(source, R.id.fl_del_count, "field 'fl_del_count' and method 'onClick'");
    target.fl_del_count = view;
    mDelCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.fl_chain = Utils.findRequiredViewAsType(source, R.id.fl_chain, "field 'fl_chain'", FlowLayout.class);
    // The field tv_chain is bound to the id tv_chain_name and stored without a type cast.
    target.tv_chain = Utils.findRequiredView(source, R.id.tv_chain_name, "field 'tv_chain'");
    // back has no field on the target; it is looked up only to attach the click listener.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    mBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls every view field the constructor set, then detaches the four listeners, so the views no
   * longer hold listeners that reference the target.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails fast rather than calling setOnClickListener on the already-nulled view
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.et_address = null;
    target.et_count = null;
    target.tv_unit = null;
    target.tv_use_count = null;
    target.tv_withdraw_all = null;
    target.tv_withdraw_too_much = null;
    target.tv_charge = null;
    target.tv_transfer_count = null;
    target.tv_apply = null;
    target.tv_tip1 = null;
    target.tv_tip2 = null;
    target.tv_tip3 = null;
    target.et_address_other = null;
    target.scroll_view = null;
    target.fl_del_count = null;
    target.fl_chain = null;
    target.tv_chain = null;

    mWithdrawAllView.setOnClickListener(null);
    mWithdrawAllView = null;
    mApplyView.setOnClickListener(null);
    mApplyView = null;
    mDelCountView.setOnClickListener(null);
    mDelCountView = null;
    mBackView.setOnClickListener(null);
    mBackView = null;

    // Clearing target makes any later unbind throw.
    this.target = null;
  }
}
