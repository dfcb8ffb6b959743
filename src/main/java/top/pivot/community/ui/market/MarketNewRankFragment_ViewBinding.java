/*
 * Binds the views of a market ranking screen's layout onto fields of a MarketNewRankFragment. It
 * also routes clicks on eleven of those views to the fragment's single onClick method. The
 * constructor looks up every required view under the given source view and stores it on the
 * target, so it must run after the layout is inflated and before the fragment reads any of those
 * fields. unbind reverses this: it nulls the target's fields, detaches each click listener it
 * installed and drops its own reference to the target. It may be called only once per binding.
 */
package top.pivot.community.ui.market;

import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.widget.BHSwipeRefreshLayout;
import top.pivot.community.widget.EmptyView;
import top.pivot.community.widget.UpDownRateView;

/**
 * The type parameter lets the same binding serve the fragment or a subclass of it, with every
 * assignment going to fields reached through MarketNewRankFragment.
 */
public class MarketNewRankFragment_ViewBinding<T extends MarketNewRankFragment> implements Unbinder {
  /**
   * Set in the constructor and cleared at the end of unbind; a null value here is how unbind
   * detects a repeated call.
   */
  protected T target;

  /**
   * Each of the eleven private View fields keeps one clickable view so that unbind can remove the
   * listener installed on it, including the two buttons that have no matching field on the target.
   */
  private View llPriceClick;

  private View llRiseRankClick;

  private View llNameClick;

  private View tvMarketSortClick;

  private View tvRiseSortClick;

  private View tvDownSortClick;

  private View tvTurnoverRateSortClick;

  private View tvTotalVolumeClick;

  private View tvHotClick;

  private View btnFundFlowClick;

  private View btnDragonTigerRankClick;

  /**
   * source is the root searched for every id; a layout missing any of these ids makes the lookup
   * throw, so dropping or renaming an id in the layout fails here at bind time rather than later
   * as a null field.
   */
  public MarketNewRankFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable view: the view is looked up once, then assigned to the target
    // field where there is one, stored in the matching private field and given its listener.
    View view;
    // Views that only need a field are looked up and cast in one call; the quoted description is
    // used only in the error message when the id is absent or the view has the wrong class.
    target.bh_refresh_layout = Utils.findRequiredViewAsType(source, R.id.bh_refresh_layout, "field 'bh_refresh_layout'", BHSwipeRefreshLayout.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshLayout'", BHRefreshLayout.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", EmptyView.class);
    target.iv_sort_price = Utils.findRequiredViewAsType(source, R.id.iv_sort_price, "field 'iv_sort_price'", ImageView.class);
    target.iv_sort_rise_rank = Utils.findRequiredViewAsType(source, R.id.iv_sort_rise_rank, "field 'iv_sort_rise_rank'", ImageView.class);
    // ll_price is held as a plain View on the target, so no cast is needed, and the same object
    // goes into llPriceClick for later listener removal.
    view = Utils.findRequiredView(source, R.id.ll_price, "field 'll_price' and method 'onClick'");
    target.ll_price = view;
    llPriceClick = view;
    // Every click listener forwards to the same target.onClick, which has to tell the views apart
    // by id; the debouncing base class drops repeated clicks arriving in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_rise_rank, "field 'll_rise_rank' and method 'onClick'");
    target.ll_rise_rank = view;
    llRiseRankClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_name, "field 'll_name' and method 'onClick'");
    target.ll_name = view;
    llNameClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_top_sort = Utils.findRequiredViewAsType(source, R.id.tv_top_sort, "field 'tv_top_sort'", TextView.class);
    target.tv_rise_rank = Utils.findRequiredViewAsType(source, R.id.tv_rise_rank, "field 'tv_rise_rank'", TextView.class);
    // Clickable views with a typed field are found as a plain View first and then cast, so the
    // untyped reference can be kept for the listener while the target receives the TextView.
    view = Utils.findRequiredView(source, R.id.tv_market_sort, "field 'tv_market_sort' and method 'onClick'");
    target.tv_market_sort = Utils.castView(view, R.id.tv_market_sort, "field 'tv_market_sort'", TextView.class);
    tvMarketSortClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_rise_sort, "field 'tv_rise_sort' and method 'onClick'");
    target.tv_rise_sort = Utils.castView(view, R.id.tv_rise_sort, "field 'tv_rise_sort'", TextView.class);
    tvRiseSortClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_down_sort, "field 'tv_down_sort' and method 'onClick'");
    target.tv_down_sort = Utils.castView(view, R.id.tv_down_sort, "field 'tv_down_sort'", TextView.class);
    tvDownSortClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_turnover_rate_sort, "field 'tv_turnover_rate_sort' and method 'onClick'");
    target.tv_turnover_rate_sort = Utils.castView(view, R.id.tv_turnover_rate_sort, "field 'tv_turnover_rate_sort'", TextView.class);
    tvTurnoverRateSortClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_total_volume, "field 'tv_total_volume' and method 'onClick'");
    target.tv_total_volume = Utils.castView(view, R.id.tv_total_volume, "field 'tv_total_volume'", TextView.class);
    tvTotalVolumeClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_hot, "field 'tv_hot' and method 'onClick'");
    target.tv_hot = Utils.castView(view, R.id.tv_hot, "field 'tv_hot'", TextView.class);
    tvHotClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // coin_change_change_container, the three rank_ views and hor_view are bound as plain View
    // with no cast.
    target.coin_change_change_container = Utils.findRequiredView(source, R.id.coin_change_change_container, "field 'coin_change_change_container'");
    target.up_down_rate_view = Utils.findRequiredViewAsType(source, R.id.up_down_rate_view, "field 'up_down_rate_view'", UpDownRateView.class);
    target.tv_up_desc = Utils.findRequiredViewAsType(source, R.id.tv_up_desc, "field 'tv_up_desc'", TextView.class);
    target.tv_down_desc = Utils.findRequiredViewAsType(source, R.id.tv_down_desc, "field 'tv_down_desc'", TextView.class);
    target.rank_champion = Utils.findRequiredView(source, R.id.rank_champion, "field 'rank_champion'");
    target.rank_second = Utils.findRequiredView(source, R.id.rank_second, "field 'rank_second'");
    target.rank_third = Utils.findRequiredView(source, R.id.rank_third, "field 'rank_third'");
    target.tv_champion_coin = Utils.findRequiredViewAsType(source, R.id.tv_champion_coin, "field 'tv_champion_coin'", TextView.class);
    target.tv_champion_price = Utils.findRequiredViewAsType(source, R.id.tv_champion_price, "field 'tv_champion_price'", TextView.class);
    target.tv_champion_pct = Utils.findRequiredViewAsType(source, R.id.tv_champion_pct, "field 'tv_champion_pct'", TextView.class);
    target.tv_second_coin = Utils.findRequiredViewAsType(source, R.id.tv_second_coin, "field 'tv_second_coin'", TextView.class);
    target.tv_second_price = Utils.findRequiredViewAsType(source, R.id.tv_second_price, "field 'tv_second_price'", TextView.class);
    target.tv_second_pct = Utils.findRequiredViewAsType(source, R.id.tv_second_pct, "field 'tv_second_pct'", TextView.class);
    target.tv_third_coin = Utils.findRequiredViewAsType(source, R.id.tv_third_coin, "field 'tv_third_coin'", TextView.class);
    target.tv_third_price = Utils.findRequiredViewAsType(source, R.id.tv_third_price, "field 'tv_third_price'", TextView.class);
    target.tv_third_pct = Utils.findRequiredViewAsType(source, R.id.tv_third_pct, "field 'tv_third_pct'", TextView.class);
    target.hor_view = Utils.findRequiredView(source, R.id.hor_view, "field 'hor_view'");
    target.img_m_map_top_down = Utils.findRequiredViewAsType(source, R.id.img_m_map_top_down, "field 'img_m_map_top_down'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // These two buttons are bound only for their clicks: the target has no field for them, so
    // unbind clears just their listeners.
    view = Utils.findRequiredView(source, R.id.btn_fund_flow, "method 'onClick'");
    btnFundFlowClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_dragon_tiger_rank, "method 'onClick'");
    btnDragonTigerRankClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Once this returns, every bound field on the target is null and none of the views can reach the
   * fragment through a click.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A second call fails here instead of running into the null fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bh_refresh_layout = null;
    target.appbar = null;
    target.refreshLayout = null;
    target.empty_view = null;
    target.iv_sort_price = null;
    target.iv_sort_rise_rank = null;
    target.ll_price = null;
    target.ll_rise_rank = null;
    target.ll_name = null;
    target.tv_top_sort = null;
    target.tv_rise_rank = null;
    target.tv_market_sort = null;
    target.tv_rise_sort = null;
    target.tv_down_sort = null;
    target.tv_turnover_rate_sort = null;
    target.tv_total_volume = null;
    target.tv_hot = null;
    target.coin_change_change_container = null;
    target.up_down_rate_view = null;
    target.tv_up_desc = null;
    target.tv_down_desc = null;
    target.rank_champion = null;
    target.rank_second = null;
    target.rank_third = null;
    target.tv_champion_coin = null;
    target.tv_champion_price = null;
    target.tv_champion_pct = null;
    target.tv_second_coin = null;
    target.tv_second_price = null;
    target.tv_second_pct = null;
    target.tv_third_coin = null;
    target.tv_third_price = null;
    target.tv_third_pct = null;
    target.hor_view = null;
    target.img_m_map_top_down = null;
    target.progressBar = null;

    // Removing each listener cuts the link from the view to the anonymous listener, which holds
    // the target, and then the stored view itself is released.
    llPriceClick.setOnClickListener(null);
    llPriceClick = null;
    llRiseRankClick.setOnClickListener(null);
    llRiseRankClick = null;
    llNameClick.setOnClickListener(null);
    llNameClick = null;
    tvMarketSortClick.setOnClickListener(null);
    tvMarketSortClick = null;
    tvRiseSortClick.setOnClickListener(null);
    tvRiseSortClick = null;
    tvDownSortClick.setOnClickListener(null);
    tvDownSortClick = null;
    tvTurnoverRateSortClick.setOnClickListener(null);
    tvTurnoverRateSortClick = null;
    tvTotalVolumeClick.setOnClickListener(null);
    tvTotalVolumeClick = null;
    tvHotClick.setOnClickListener(null);
    tvHotClick = null;
    btnFundFlowClick.setOnClickListener(null);
    btnFundFlowClick = null;
    btnDragonTigerRankClick.setOnClickListener(null);
    btnDragonTigerRankClick = null;

    // Cleared last so the check at the top catches any repeated call.
    this.target = null;
  }
}
