/*
 * Wires InformationSelectWindow's three options, tv_all, tv_important and tv_star. Each is found
 * by id, checked to be a TextView, stored on the target and given a debounced listener that
 * forwards clicks to target.onClick. unbind nulls the fields, detaches the listeners and drops the
 * target, so it may run only once.
 */
package top.pivot.community.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;

/**
 * Binds InformationSelectWindow's views to the fields it declares and sends the clicks of its
 * clickable views to target.onClick.
 */
public class InformationSelectWindow_ViewBinding<T extends InformationSelectWindow> implements Unbinder {
  protected T target;

  /**
   * Separate copies of the clickable views, which unbind needs after the target's fields are
   * nulled.
   */
  private View viewTvAll;
  private View viewTvImportant;
  private View viewTvStar;

  public InformationSelectWindow_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the layout lacks the id.
    view = Utils.findRequiredView(source, R.id.tv_all, "field 'tv_all' and method 'onClick'");
    target.tv_all = Utils.castView(view, R.id.tv_all, "field 'tv_all'", TextView.class);
    viewTvAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The same handler serves all three options, so target.onClick has to branch on the
        // clicked view.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_important, "field 'tv_important' and method 'onClick'");
    target.tv_important = Utils.castView(view, R.id.tv_important, "field 'tv_important'", TextView.class);
    viewTvImportant = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_star, "field 'tv_star' and method 'onClick'");
    target.tv_star = Utils.castView(view, R.id.tv_star, "field 'tv_star'", TextView.class);
    viewTvStar = view;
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
    // A second unbind throws, since the target was dropped the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_all = null;
    target.tv_important = null;
    target.tv_star = null;

    // Detaching each listener drops the target reference it captured.
    viewTvAll.setOnClickListener(null);
    viewTvAll = null;
    viewTvImportant.setOnClickListener(null);
    viewTvImportant = null;
    viewTvStar.setOnClickListener(null);
    viewTvStar = null;

    this.target = null;
  }
}
