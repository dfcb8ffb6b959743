/*
 * Connects ExchangeMarketFragment's view fields to views found by id in the inflated root. It also
 * routes clicks on name_container and ll_sort_header to the fragment's onClick. The constructor
 * does all lookups and listener setup once, and unbind reverses it by clearing the fields and
 * listeners so the views stop referring to the fragment.
 */
package top.pivot.community.ui.market;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.widget.BHHorizontalScrollView;
import top.pivot.community.widget.EmptyView;

public class ExchangeMarketFragment_ViewBinding<T extends ExchangeMarketFragment> implements Unbinder {
  /**
   * Held until unbind; a second unbind finds it null and throws.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener it set on this view.
   */
  private View view2131296870;

  private View view2131296808;

  public ExchangeMarketFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from the layout, and the message names the
    // field.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshLayout'", BHRefreshLayout.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", EmptyView.class);
    target.ll_sticky = Utils.findRequiredView(source, R.id.ll_sticky, "field 'll_sticky'");
    target.title_scroll_view = Utils.findRequiredViewAsType(source, R.id.title_scroll_view, "field 'title_scroll_view'", BHHorizontalScrollView.class);
    target.iv_arrow_left = Utils.findRequiredViewAsType(source, R.id.iv_arrow_left, "field 'iv_arrow_left'", ImageView.class);
    target.iv_arrow_right = Utils.findRequiredViewAsType(source, R.id.iv_arrow_right, "field 'iv_arrow_right'", ImageView.class);
    target.ll_title_price = Utils.findRequiredView(source, R.id.ll_title_price, "field 'll_title_price'");
    target.ll_title_rise_rank = Utils.findRequiredView(source, R.id.ll_title_rise_rank, "field 'll_title_rise_rank'");
    target.ll_title_name = Utils.findRequiredView(source, R.id.ll_title_name, "field 'll_title_name'");
    target.ll_sticky_exchange = Utils.findRequiredView(source, R.id.ll_sticky_exchange, "field 'll_sticky_exchange'");
    target.img_filter = Utils.findRequiredViewAsType(source, R.id.img_filter, "field 'img_filter'", ImageView.class);
    target.rv_to_coin = Utils.findRequiredViewAsType(source, R.id.rv_to_coin, "field 'rv_to_coin'", RecyclerView.class);
    target.ll_header = Utils.findRequiredViewAsType(source, R.id.ll_header, "field 'll_header'", LinearLayout.class);
    target.fl_sort_header = Utils.findRequiredViewAsType(source, R.id.fl_sort_header, "field 'fl_sort_header'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.name_container, "method 'onClick'");
    view2131296870 = view;
    // The debouncing listener suppresses clicks that arrive in quick succession before passing the
    // clicked view to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_sort_header, "method 'onClick'");
    view2131296808 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshLayout = null;
    target.empty_view = null;
    target.ll_sticky = null;
    target.title_scroll_view = null;
    target.iv_arrow_left = null;
    target.iv_arrow_right = null;
    target.ll_title_price = null;
    target.ll_title_rise_rank = null;
    target.ll_title_name = null;
    target.ll_sticky_exchange = null;
    target.img_filter = null;
    target.rv_to_coin = null;
    target.ll_header = null;
    target.fl_sort_header = null;

    // Removing the listeners drops the views' references to the fragment held by the click
    // callbacks.
    view2131296870.setOnClickListener(null);
    view2131296870 = null;
    view2131296808.setOnClickListener(null);
    view2131296808 = null;

    this.target = null;
  }
}
