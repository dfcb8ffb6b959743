/*
 * Connects HostAndAllSortWindow's two options, tv_all and tv_only_see_host, to their fields and to
 * target.onClick through debounced listeners. Both listeners capture target, so unbind removes
 * them as well as nulling the fields, and a second unbind throws.
 */
package top.pivot.community.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;

/**
 * Binds HostAndAllSortWindow's views to the fields it declares and sends the clicks of its
 * clickable views to target.onClick.
 */
public class HostAndAllSortWindow_ViewBinding<T extends HostAndAllSortWindow> implements Unbinder {
  protected T target;

  /**
   * Kept apart from the target's fields so that unbind can still remove the listeners after
   * nulling those fields.
   */
  private View viewTvAll;
  private View viewTvOnlySeeHost;

  public HostAndAllSortWindow_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_all, "field 'tv_all' and method 'onClick'");
    target.tv_all = Utils.castView(view, R.id.tv_all, "field 'tv_all'", TextView.class);
    viewTvAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both options share this method, so target.onClick must tell them apart by the view it
        // receives.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_only_see_host, "field 'tv_only_see_host' and method 'onClick'");
    target.tv_only_see_host = Utils.castView(view, R.id.tv_only_see_host, "field 'tv_only_see_host'", TextView.class);
    viewTvOnlySeeHost = view;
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
    // The target is nulled at the end of unbind, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_all = null;
    target.tv_only_see_host = null;

    // Clearing the listener releases the target captured by the anonymous class.
    viewTvAll.setOnClickListener(null);
    viewTvAll = null;
    viewTvOnlySeeHost.setOnClickListener(null);
    viewTvOnlySeeHost = null;

    this.target = null;
  }
}
