/*
 * Binds the views of a MarketSelfFragment layout to the fragment's fields and sends clicks on five
 * of them to the fragment's onClick. The constructor looks up each view by id inside source,
 * assigns it to the target, and keeps each clickable view in a private field so unbind can later
 * detach its listener. unbind may run only once after construction: it nulls every bound field,
 * clears the listeners and drops the target, and a second call throws.
 */
package top.pivot.community.ui.market;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.widget.EmptyView;

/**
 * The type parameter lets the same binder fill the fields of MarketSelfFragment or any subclass of
 * it.
 */
public class MarketSelfFragment_ViewBinding<T extends MarketSelfFragment> implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, which uses that null to detect a repeated call.
   */
  protected T target;

  /**
   * This field and the next four keep the clickable views so unbind can remove their listeners.
   */
  private View view7f0900a6;

  private View view7f090310;

  private View view7f090308;

  private View view7f090313;

  private View view7f090089;

  public MarketSelfFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from source or the view has the wrong
    // class, and the quoted text names the field in that error.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshLayout'", BHRefreshLayout.class);
    target.ll_header = Utils.findRequiredView(source, R.id.ll_header, "field 'll_header'");
    // tv_name_left is both a field and a click target, so it is fetched once as a plain View, cast
    // for the field, and reused for the listener.
    view = Utils.findRequiredView(source, R.id.tv_name_left, "field 'tv_name_left' and method 'onClick'");
    target.tv_name_left = Utils.castView(view, R.id.tv_name_left, "field 'tv_name_left'", TextView.class);
    view7f0900a6 = view;
    // All five listeners forward to the same target.onClick, which has to tell the views apart by
    // id, and the debouncing base class drops rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_price_middle = Utils.findRequiredViewAsType(source, R.id.tv_price_middle, "field 'tv_price_middle'", TextView.class);
    target.tv_rise_drop_right = Utils.findRequiredViewAsType(source, R.id.tv_rise_drop_right, "field 'tv_rise_drop_right'", TextView.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", EmptyView.class);
    target.layout_header = Utils.findRequiredView(source, R.id.layout_header, "field 'layout_header'");
    target.ll_empty_market = Utils.findRequiredView(source, R.id.ll_empty_market, "field 'll_empty_market'");
    // img_self_landscape is stored as a plain View, so no cast is made.
    view = Utils.findRequiredView(source, R.id.img_self_landscape, "field 'img_self_landscape' and method 'onClick'");
    target.img_self_landscape = view;
    view7f090310 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_price, "field 'll_price' and method 'onClick'");
    target.ll_price = view;
    view7f090308 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_rise_rank, "field 'll_rise_rank' and method 'onClick'");
    target.ll_rise_rank = view;
    view7f090313 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_sort_price = Utils.findRequiredViewAsType(source, R.id.iv_sort_price, "field 'iv_sort_price'", ImageView.class);
    target.iv_sort_rise_rank = Utils.findRequiredViewAsType(source, R.id.iv_sort_rise_rank, "field 'iv_sort_rise_rank'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // img_self_add only gets a click handler and has no field on the fragment, so unbind has just
    // its listener to clear.
    view = Utils.findRequiredView(source, R.id.img_self_add, "method 'onClick'");
    view7f090089 = view;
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
    // target is nulled at the end of unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshLayout = null;
    target.ll_header = null;
    target.tv_name_left = null;
    target.tv_price_middle = null;
    target.tv_rise_drop_right = null;
    target.empty_view = null;
    target.layout_header = null;
    target.ll_empty_market = null;
    target.img_self_landscape = null;
    target.ll_price = null;
    target.ll_rise_rank = null;
    target.iv_sort_price = null;
    target.iv_sort_rise_rank = null;
    target.progressBar = null;

    // Each anonymous listener holds the fragment, so removing them stops the views from keeping it
    // reachable.
    view7f0900a6.setOnClickListener(null);
    view7f0900a6 = null;
    view7f090310.setOnClickListener(null);
    view7f090310 = null;
    view7f090308.setOnClickListener(null);
    view7f090308 = null;
    view7f090313.setOnClickListener(null);
    view7f090313 = null;
    view7f090089.setOnClickListener(null);
    view7f090089 = null;

    this.target = null;
  }
}
