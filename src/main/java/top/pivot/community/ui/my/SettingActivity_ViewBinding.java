/*
 * Finds four switches, the cache-size text and the title in source and stores them in the
 * activity's fields, then routes clicks on back, ll_security and ll_clean_cache to the single
 * target.onClick; unbind undoes both steps once.
 */
package top.pivot.community.ui.my;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;

/**
 * Binds SettingActivity's views to the fields it declares and sends the clicks of its clickable
 * views to target.onClick.
 */
public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
  protected T target;

  /**
   * One reference per clickable view, so unbind can remove each listener from the view it was set
   * on.
   */
  private View viewBack;
  private View viewLlSecurity;
  private View viewLlCleanCache;

  public SettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException naming the field if the id is missing or
    // the view isn't a SwitchCompat, so a layout change shows up as soon as the screen binds.
    target.switch_compat_notification = Utils.findRequiredViewAsType(source, R.id.switch_compat_notification, "field 'switch_compat_notification'", SwitchCompat.class);
    target.switch_compat_auto_exchange = Utils.findRequiredViewAsType(source, R.id.switch_compat_auto_exchange, "field 'switch_compat_auto_exchange'", SwitchCompat.class);
    target.switch_compat_screen_on = Utils.findRequiredViewAsType(source, R.id.switch_compat_screen_on, "field 'switch_compat_screen_on'", SwitchCompat.class);
    target.switch_compat_night_mode = Utils.findRequiredViewAsType(source, R.id.switch_compat_night_mode, "field 'switch_compat_night_mode'", SwitchCompat.class);
    target.tvCacleSize = Utils.findRequiredViewAsType(source, R.id.tvCacleSize, "field 'tvCacleSize'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // All three listeners call the same onClick, so the activity must tell them apart by the
    // clicked view, for instance by its id.
    view = Utils.findRequiredView(source, R.id.ll_security, "method 'onClick'");
    viewLlSecurity = view;
    // Because the debounce flag is shared by every DebouncingOnClickListener, tapping security and
    // then clean cache before the posted reset runs executes only the first tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_clean_cache, "method 'onClick'");
    viewLlCleanCache = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.switch_compat_notification = null;
    target.switch_compat_auto_exchange = null;
    target.switch_compat_screen_on = null;
    target.switch_compat_night_mode = null;
    target.tvCacleSize = null;
    target.tv_title = null;

    // Listeners are removed because they capture target directly; leaving them in place would keep
    // the activity reachable from its views.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewLlSecurity.setOnClickListener(null);
    viewLlSecurity = null;
    viewLlCleanCache.setOnClickListener(null);
    viewLlCleanCache = null;

    this.target = null;
  }
}
