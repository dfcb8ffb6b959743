/*
 * Looks up each required view of ExchangeRankFragment's layout through Butterknife's Utils, stores
 * it in the target's fields, and wires ll_header's clicks to target.onClick. The constructor must
 * run once the layout exists. unbind must run exactly once afterwards, clearing the fields and the
 * listener so the binding no longer reaches the views.
 */
package top.pivot.community.ui.market;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.widget.EmptyView;

/**
 * Binds ExchangeRankFragment's views to the fields it declares and sends the clicks of its
 * clickable views to target.onClick.
 */
public class ExchangeRankFragment_ViewBinding<T extends ExchangeRankFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener from the header view.
   */
  private View viewLlHeader;

  public ExchangeRankFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException if the id is absent or the view has
    // another type, so a layout change shows up here at bind time.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", BHRefreshLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", EmptyView.class);
    view = Utils.findRequiredView(source, R.id.ll_header, "field 'll_header' and method 'onClick'");
    target.ll_header = Utils.castView(view, R.id.ll_header, "field 'll_header'", LinearLayout.class);
    viewLlHeader = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has moved past the
    // first one, so a burst of taps reaches target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ll_sort_header = Utils.findRequiredViewAsType(source, R.id.ll_sort_header, "field 'll_sort_header'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target was cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshLayout = null;
    target.progressBar = null;
    target.empty_view = null;
    target.ll_header = null;
    target.ll_sort_header = null;

    viewLlHeader.setOnClickListener(null);
    viewLlHeader = null;

    this.target = null;
  }
}
