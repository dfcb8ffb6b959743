/*
 * Binds a KLineViewLayout to the views inside a source view and sends their clicks back to it. The
 * constructor looks up each required view by id and assigns it to a field of target, casting where
 * a specific type is needed. Clickable views get a DebouncingOnClickListener that calls
 * target.onClick or target.onSwitchTimeClick, and each of them is also kept in a private field of
 * the binding. unbind clears the target's fields, detaches those listeners and drops target, so it
 * may run only once after construction.
 */
package top.pivot.community.ui.kline;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.AutoResizeTextView;
import top.pivot.community.widget.indicator.KlineIndicatorTitleNewsView;
import top.pivot.community.widget.indicator.KlineIndicatorTitleView;
import top.pivot.community.widget.klineview.view.kview.KLineScollView;
import top.pivot.community.widget.klineview.view.scolltime.TimeScollView;

/**
 * T is bounded by KLineViewLayout so the constructor can write that layout's view fields and call
 * its click handlers directly.
 */
public class KLineViewLayout_ViewBinding<T extends KLineViewLayout> implements Unbinder {
  /**
   * Set in the constructor and cleared at the end of unbind; unbind treats a null value as proof
   * that it already ran.
   */
  protected T target;

  /**
   * Each of the nine View fields keeps one clickable view only so unbind can remove its listener;
   * this one holds ll_show_index.
   */
  private View view2131296806;

  /**
   * Holds indicator_15m.
   */
  private View view2131296575;

  private View view2131296577;

  private View view2131296580;

  private View view2131296584;

  /**
   * Holds kl_indicator_titleView.
   */
  private View view2131296673;

  private View view2131296672;

  private View view2131296566;

  private View view2131296570;

  /**
   * Each lookup throws when its id is missing from source, and the string passed in names the
   * field or method in that error, so the layout inflated into source must contain every id used
   * here.
   */
  public KLineViewLayout_ViewBinding(final T target, View source) {
    this.target = target;

    // view is reused for every clickable lookup, so one object can be stored in a target field,
    // kept for unbind and given its listener.
    View view;
    target.ll_top = Utils.findRequiredView(source, R.id.ll_top, "field 'll_top'");
    target.mKLineStockView = Utils.findRequiredViewAsType(source, R.id.KLineStockView, "field 'mKLineStockView'", KLineScollView.class);
    target.timeScollView = Utils.findRequiredViewAsType(source, R.id.timeScollView, "field 'timeScollView'", TimeScollView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.tv_price_rmb = Utils.findRequiredViewAsType(source, R.id.tv_price_rmb, "field 'tv_price_rmb'", TextView.class);
    target.tv_pct = Utils.findRequiredViewAsType(source, R.id.tv_pct, "field 'tv_pct'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_trade_high_24h = Utils.findRequiredViewAsType(source, R.id.tv_trade_high_24h, "field 'tv_trade_high_24h'", AutoResizeTextView.class);
    target.tv_trade_low_24h = Utils.findRequiredViewAsType(source, R.id.tv_trade_low_24h, "field 'tv_trade_low_24h'", AutoResizeTextView.class);
    target.tv_trade_money_24h = Utils.findRequiredViewAsType(source, R.id.tv_trade_money_24h, "field 'tv_trade_money_24h'", AutoResizeTextView.class);
    target.tv_trade_count_24h = Utils.findRequiredViewAsType(source, R.id.tv_trade_count_24h, "field 'tv_trade_count_24h'", AutoResizeTextView.class);
    // ll_show_index stays a plain View because it is only clicked, never cast.
    view = Utils.findRequiredView(source, R.id.ll_show_index, "field 'll_show_index' and method 'onClick'");
    target.ll_show_index = view;
    view2131296806 = view;
    // The debouncing listener ignores further clicks until the pending one has been handled, so
    // rapid taps reach the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_index_time = Utils.findRequiredViewAsType(source, R.id.tv_index_time, "field 'tv_index_time'", AutoResizeTextView.class);
    target.tv_index_low = Utils.findRequiredViewAsType(source, R.id.tv_index_low, "field 'tv_index_low'", AutoResizeTextView.class);
    target.tv_index_change_ratio = Utils.findRequiredViewAsType(source, R.id.tv_index_change_ratio, "field 'tv_index_change_ratio'", AutoResizeTextView.class);
    target.tv_index_open = Utils.findRequiredViewAsType(source, R.id.tv_index_open, "field 'tv_index_open'", AutoResizeTextView.class);
    target.tv_index_close = Utils.findRequiredViewAsType(source, R.id.tv_index_close, "field 'tv_index_close'", AutoResizeTextView.class);
    target.tv_index_volume = Utils.findRequiredViewAsType(source, R.id.tv_index_volume, "field 'tv_index_volume'", AutoResizeTextView.class);
    target.tv_index_high = Utils.findRequiredViewAsType(source, R.id.tv_index_high, "field 'tv_index_high'", AutoResizeTextView.class);
    target.tv_index_change_amount = Utils.findRequiredViewAsType(source, R.id.tv_index_change_amount, "field 'tv_index_change_amount'", AutoResizeTextView.class);
    target.cl_trade_money_24h = Utils.findRequiredView(source, R.id.cl_trade_money_24h, "field 'cl_trade_money_24h'");
    target.cl_trade_high_24h = Utils.findRequiredView(source, R.id.cl_trade_high_24h, "field 'cl_trade_high_24h'");
    target.fl_progress = Utils.findRequiredView(source, R.id.fl_progress, "field 'fl_progress'");
    // All four time indicators share onSwitchTimeClick, so that handler must tell them apart by
    // the View it receives.
    view = Utils.findRequiredView(source, R.id.indicator_15m, "field 'indicator_15m' and method 'onSwitchTimeClick'");
    // castView throws if the view found under this id is not a KlineIndicatorTitleNewsView.
    target.indicator_15m = Utils.castView(view, R.id.indicator_15m, "field 'indicator_15m'", KlineIndicatorTitleNewsView.class);
    view2131296575 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchTimeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.indicator_1h, "field 'indicator_1h' and method 'onSwitchTimeClick'");
    target.indicator_1h = Utils.castView(view, R.id.indicator_1h, "field 'indicator_1h'", KlineIndicatorTitleNewsView.class);
    view2131296577 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchTimeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.indicator_4h, "field 'indicator_4h' and method 'onSwitchTimeClick'");
    target.indicator_4h = Utils.castView(view, R.id.indicator_4h, "field 'indicator_4h'", KlineIndicatorTitleNewsView.class);
    view2131296580 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchTimeClick(p0);
      }
    });
    // indicator_time is cast to KlineIndicatorTitleView, a different type from the other three
    // time indicators.
    view = Utils.findRequiredView(source, R.id.indicator_time, "field 'indicator_time' and method 'onSwitchTimeClick'");
    target.indicator_time = Utils.castView(view, R.id.indicator_time, "field 'indicator_time'", KlineIndicatorTitleView.class);
    view2131296584 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchTimeClick(p0);
      }
    });
    // This view shares onClick with ll_show_index and three target-less views, so onClick also has
    // to branch on the View passed in.
    view = Utils.findRequiredView(source, R.id.kl_indicator_titleView, "field 'kl_indicator_titleView' and method 'onClick'");
    target.kl_indicator_titleView = Utils.castView(view, R.id.kl_indicator_titleView, "field 'kl_indicator_titleView'", KlineIndicatorTitleNewsView.class);
    view2131296673 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.fl_kline_table = Utils.findRequiredView(source, R.id.fl_kline_table, "field 'fl_kline_table'");
    target.fl_kline_view = Utils.findRequiredView(source, R.id.fl_kline_view, "field 'fl_kline_view'");
    // kl_indicator_taget, img_full and img_target_help get no target field; the binding field is
    // their only reference and is what lets unbind remove their listeners.
    view = Utils.findRequiredView(source, R.id.kl_indicator_taget, "method 'onClick'");
    view2131296672 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_full, "method 'onClick'");
    view2131296566 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_target_help, "method 'onClick'");
    view2131296570 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Reading into a local first lets the null check and the field clearing act on one reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling these fields leaves the layout holding no views from source after unbind.
    target.ll_top = null;
    target.mKLineStockView = null;
    target.timeScollView = null;
    target.tv_price = null;
    target.tv_price_rmb = null;
    target.tv_pct = null;
    target.tv_time = null;
    target.tv_trade_high_24h = null;
    target.tv_trade_low_24h = null;
    target.tv_trade_money_24h = null;
    target.tv_trade_count_24h = null;
    target.ll_show_index = null;
    target.tv_index_time = null;
    target.tv_index_low = null;
    target.tv_index_change_ratio = null;
    target.tv_index_open = null;
    target.tv_index_close = null;
    target.tv_index_volume = null;
    target.tv_index_high = null;
    target.tv_index_change_amount = null;
    target.cl_trade_money_24h = null;
    target.cl_trade_high_24h = null;
    target.fl_progress = null;
    target.indicator_15m = null;
    target.indicator_1h = null;
    target.indicator_4h = null;
    target.indicator_time = null;
    target.kl_indicator_titleView = null;
    target.fl_kline_table = null;
    target.fl_kline_view = null;

    // Each anonymous listener captures target, so removing the listeners stops the views from
    // keeping target reachable.
    view2131296806.setOnClickListener(null);
    view2131296806 = null;
    view2131296575.setOnClickListener(null);
    view2131296575 = null;
    view2131296577.setOnClickListener(null);
    view2131296577 = null;
    view2131296580.setOnClickListener(null);
    view2131296580 = null;
    view2131296584.setOnClickListener(null);
    view2131296584 = null;
    view2131296673.setOnClickListener(null);
    view2131296673 = null;
    view2131296672.setOnClickListener(null);
    view2131296672 = null;
    view2131296566.setOnClickListener(null);
    view2131296566 = null;
    view2131296570.setOnClickListener(null);
    view2131296570 = null;

    // Clearing target last makes any second unbind call fail at the null check.
    this.target = null;
  }
}
