/*
 * Binds FlashBBActivity's pager, indicator and title into its fields and routes taps on iv_back to
 * target.onClick; iv_back itself gets no field. unbind clears the three fields and the back
 * listener, and may run only once.
 */
package top.pivot.community.ui.member;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.indicator.MagicIndicator;

/**
 * Binds FlashBBActivity's views to the fields it declares and sends the clicks of its clickable
 * views to target.onClick.
 */
public class FlashBBActivity_ViewBinding<T extends FlashBBActivity> implements Unbinder {
  protected T target;

  /**
   * The only reference to iv_back, kept so unbind can detach its listener.
   */
  private View viewIvBack;

  public FlashBBActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magicIndicator, "field 'magicIndicator'", MagicIndicator.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // The description names only the method, since no field receives this view.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewIvBack = view;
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
    // Throws if unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewPager = null;
    target.magicIndicator = null;
    target.tv_title = null;

    // Clearing the listener stops taps after unbind from reaching an activity whose fields are
    // null.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;

    this.target = null;
  }
}
