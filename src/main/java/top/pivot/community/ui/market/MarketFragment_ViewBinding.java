/*
 * Wires MarketFragment's indicator, pager, edit icon and notify count into its fields. Clicks from
 * iv_edit, fl_ring and iv_search all go to the single target.onClick, which must tell them apart
 * by view id. fl_ring and iv_search are bound only for clicks, so the fragment has no field for
 * them, but their views are still kept here for unbind.
 */
package top.pivot.community.ui.market;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.indicator.MagicIndicator;

/**
 * Binds MarketFragment's views to the fields it declares and sends the clicks of its clickable
 * views to target.onClick.
 */
public class MarketFragment_ViewBinding<T extends MarketFragment> implements Unbinder {
  protected T target;

  /**
   * One kept reference per clickable view; unbind needs each one to detach its listener.
   */
  private View viewIvEdit;
  private View viewFlRing;
  private View viewIvSearch;

  public MarketFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magicIndicator, "field 'magicIndicator'", MagicIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    // iv_edit is both a field and a click target, so the view is looked up once and then cast for
    // the field.
    view = Utils.findRequiredView(source, R.id.iv_edit, "field 'iv_edit' and method 'onClick'");
    target.iv_edit = Utils.castView(view, R.id.iv_edit, "field 'iv_edit'", ImageView.class);
    viewIvEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_notify_count = Utils.findRequiredViewAsType(source, R.id.tv_notify_count, "field 'tv_notify_count'", TextView.class);
    // No field receives fl_ring, so findRequiredView is used without a type check.
    view = Utils.findRequiredView(source, R.id.fl_ring, "method 'onClick'");
    viewFlRing = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_search, "method 'onClick'");
    viewIvSearch = view;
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
    // Calling unbind twice throws, because target is nulled at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.magicIndicator = null;
    target.viewPager = null;
    target.iv_edit = null;
    target.tv_notify_count = null;

    // Listeners are cleared before the references are dropped; otherwise the views would keep
    // calling a fragment whose fields are now null.
    viewIvEdit.setOnClickListener(null);
    viewIvEdit = null;
    viewFlRing.setOnClickListener(null);
    viewFlRing = null;
    viewIvSearch.setOnClickListener(null);
    viewIvSearch = null;

    this.target = null;
  }
}
