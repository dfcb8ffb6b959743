/*
 * Connects HomeFragment to its layout: it stores the view pager, indicator and notification count
 * text in the fragment's fields, and sends taps on three views to the fragment's single onClick,
 * which gets the tapped view and must tell them apart by it. The three clickable views are kept in
 * fields so unbind can detach their listeners before dropping the references. Unbind is meant to
 * run once, after the constructor.
 */
package top.pivot.community.ui.home;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.indicator.MagicIndicator;

public class HomeFragment_ViewBinding<T extends HomeFragment> implements Unbinder {
  protected T target;

  private View view2131296607;

  private View view2131296497;

  private View view2131297319;

  /**
   * target is final because the three listeners below capture it.
   */
  public HomeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.tv_notify_count = Utils.findRequiredViewAsType(source, R.id.tv_notify_count, "field 'tv_notify_count'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_create, "method 'onClick'");
    view2131296607 = view;
    // DebouncingOnClickListener drops clicks that come in quick succession, so a fast double tap
    // reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search, "method 'onClick'");
    view2131297319 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_ring, "method 'onClick'");
    view2131296497 = view;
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
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewPager = null;
    target.magicIndicator = null;
    target.tv_notify_count = null;

    // Each listener is removed before its view reference is cleared, so the view no longer calls
    // into the fragment.
    view2131296607.setOnClickListener(null);
    view2131296607 = null;
    view2131297319.setOnClickListener(null);
    view2131297319 = null;
    view2131296497.setOnClickListener(null);
    view2131296497 = null;

    this.target = null;
  }
}
