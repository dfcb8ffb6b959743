/*
 * Wires FlashSortPopupWindow's three options, tv_all, tv_up and tv_down. Each is found by id,
 * checked to be a TextView, stored on the target and given a debounced click listener that
 * forwards to target.onClick, so the window tells them apart by the view passed in. unbind
 * reverses all of this and throws if it runs twice.
 */
package top.pivot.community.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;

/**
 * Binds FlashSortPopupWindow's views to the fields it declares and sends the clicks of its
 * clickable views to target.onClick.
 */
public class FlashSortPopupWindow_ViewBinding<T extends FlashSortPopupWindow> implements Unbinder {
  protected T target;

  /**
   * Copies of the three views kept apart from the target's fields, so unbind can still reach them
   * to remove their listeners.
   */
  private View viewTvAll;
  private View viewTvUp;
  private View viewTvDown;

  public FlashSortPopupWindow_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each lookup; the copy saved in the matching viewTv field is what unbind later
    // clears.
    View view;
    view = Utils.findRequiredView(source, R.id.tv_all, "field 'tv_all' and method 'onClick'");
    target.tv_all = Utils.castView(view, R.id.tv_all, "field 'tv_all'", TextView.class);
    viewTvAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three options call the same method, so target.onClick must switch on the view it
        // receives.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_up, "field 'tv_up' and method 'onClick'");
    target.tv_up = Utils.castView(view, R.id.tv_up, "field 'tv_up'", TextView.class);
    viewTvUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_down, "field 'tv_down' and method 'onClick'");
    target.tv_down = Utils.castView(view, R.id.tv_down, "field 'tv_down'", TextView.class);
    viewTvDown = view;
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
    // Guards against a second unbind, because the target is dropped at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_all = null;
    target.tv_up = null;
    target.tv_down = null;

    // Removing each listener drops the target reference it captured.
    viewTvAll.setOnClickListener(null);
    viewTvAll = null;
    viewTvUp.setOnClickListener(null);
    viewTvUp = null;
    viewTvDown.setOnClickListener(null);
    viewTvDown = null;

    this.target = null;
  }
}
