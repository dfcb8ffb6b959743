/*
 * Binds views from a layout into a BaseTagMarketView and wires its click handlers, then undoes
 * both on unbind. The constructor looks up each required view by id, stores it in a field of the
 * target, and attaches debounced listeners that forward clicks to the target's onClick or
 * onClickTime. The listener-bearing views are also kept in this object's fields so that unbind can
 * detach them. The constructor must run before unbind, and unbind may run only once.
 */
package top.pivot.community.widget.chart;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.AutoResizeTextView;

/**
 * Typed on T so that subclasses of BaseTagMarketView can be bound through the same field
 * assignments.
 */
public class BaseTagMarketView_ViewBinding<T extends BaseTagMarketView> implements Unbinder {
  /**
   * Also serves as the bound/unbound flag: it is non-null from construction until unbind clears
   * it, and unbind refuses to run when it is null.
   */
  protected T target;

  /**
   * Click-only views are held here rather than on the target, so unbind can still reach them to
   * remove their listeners.
   */
  private View ivFullClickView;

  private View rl24ClickView;

  private View rl7ClickView;

  private View rl30ClickView;

  private View rl90ClickView;

  private View rlAllClickView;

  private View imgTargetHelpClickView;

  /**
   * Each findRequiredView call throws if the id is absent from source, so a layout missing any of
   * these views fails here rather than later. The quoted text is only used in that error message.
   */
  public BaseTagMarketView_ViewBinding(final T target, View source) {
    this.target = target;

    target.coin_market_view = Utils.findRequiredViewAsType(source, R.id.coin_market_view, "field 'coin_market_view'", CoinMarketView.class);
    target.fl_progress = Utils.findRequiredView(source, R.id.fl_progress, "field 'fl_progress'");
    target.ll_title = Utils.findRequiredView(source, R.id.ll_title, "field 'll_title'");
    target.layout_pop = Utils.findRequiredView(source, R.id.layout_pop, "field 'layout_pop'");
    target.tv_pop_price = Utils.findRequiredViewAsType(source, R.id.tv_pop_price, "field 'tv_pop_price'", TextView.class);
    target.tv_pop_time = Utils.findRequiredViewAsType(source, R.id.tv_pop_time, "field 'tv_pop_time'", TextView.class);
    target.tv_pop_flash = Utils.findRequiredViewAsType(source, R.id.tv_pop_flash, "field 'tv_pop_flash'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", AutoResizeTextView.class);
    target.tv_pct = Utils.findRequiredViewAsType(source, R.id.tv_pct, "field 'tv_pct'", TextView.class);
    View view;
    // iv_full is both a field and a click source. It is looked up once as a plain View and then
    // cast, so the stored field and the listener refer to the same instance.
    view = Utils.findRequiredView(source, R.id.iv_full, "field 'iv_full' and method 'onClick'");
    target.iv_full = Utils.castView(view, R.id.iv_full, "field 'iv_full'", ImageView.class);
    ivFullClickView = view;
    // Butter Knife's debouncing listener drops a click that arrives before the previous click's
    // re-enable has been posted to the main thread. Rapid taps across these buttons therefore
    // reach the target at most once per frame.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_24 = Utils.findRequiredViewAsType(source, R.id.tv_24, "field 'tv_24'", TextView.class);
    target.line_24 = Utils.findRequiredView(source, R.id.line_24, "field 'line_24'");
    target.tv_7 = Utils.findRequiredViewAsType(source, R.id.tv_7, "field 'tv_7'", TextView.class);
    target.line_7 = Utils.findRequiredView(source, R.id.line_7, "field 'line_7'");
    target.tv_30 = Utils.findRequiredViewAsType(source, R.id.tv_30, "field 'tv_30'", TextView.class);
    target.line_30 = Utils.findRequiredView(source, R.id.line_30, "field 'line_30'");
    target.tv_90 = Utils.findRequiredViewAsType(source, R.id.tv_90, "field 'tv_90'", TextView.class);
    target.line_90 = Utils.findRequiredView(source, R.id.line_90, "field 'line_90'");
    target.tv_all = Utils.findRequiredViewAsType(source, R.id.tv_all, "field 'tv_all'", TextView.class);
    target.line_all = Utils.findRequiredView(source, R.id.line_all, "field 'line_all'");
    target.tv_trade_high_24h = Utils.findRequiredViewAsType(source, R.id.tv_trade_high_24h, "field 'tv_trade_high_24h'", AutoResizeTextView.class);
    target.tv_trade_low_24h = Utils.findRequiredViewAsType(source, R.id.tv_trade_low_24h, "field 'tv_trade_low_24h'", AutoResizeTextView.class);
    target.tv_trade_money_24h = Utils.findRequiredViewAsType(source, R.id.tv_trade_money_24h, "field 'tv_trade_money_24h'", AutoResizeTextView.class);
    // The rl_24, rl_7, rl_30, rl_90 and rl_all rows all call onClickTime with the tapped view. The
    // target must tell the ranges apart by that view's id, since none of these rows is stored on
    // the target.
    view = Utils.findRequiredView(source, R.id.rl_24, "method 'onClickTime'");
    rl24ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTime(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_7, "method 'onClickTime'");
    rl7ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTime(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_30, "method 'onClickTime'");
    rl30ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTime(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_90, "method 'onClickTime'");
    rl90ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTime(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_all, "method 'onClickTime'");
    rlAllClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTime(p0);
      }
    });
    // The help icon shares onClick with iv_full, so onClick has to branch on the passed view's id.
    view = Utils.findRequiredView(source, R.id.img_target_help, "method 'onClick'");
    imgTargetHelpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * A second call throws IllegalStateException because target was nulled by the first call.
   */
  @Override
  public void unbind() {
    // Copied to a local so the fields can be cleared through it while this.target is still set,
    // and nulled only at the end.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.coin_market_view = null;
    target.fl_progress = null;
    target.ll_title = null;
    target.layout_pop = null;
    target.tv_pop_price = null;
    target.tv_pop_time = null;
    target.tv_pop_flash = null;
    target.tv_price = null;
    target.tv_pct = null;
    target.iv_full = null;
    target.tv_24 = null;
    target.line_24 = null;
    target.tv_7 = null;
    target.line_7 = null;
    target.tv_30 = null;
    target.line_30 = null;
    target.tv_90 = null;
    target.line_90 = null;
    target.tv_all = null;
    target.line_all = null;
    target.tv_trade_high_24h = null;
    target.tv_trade_low_24h = null;
    target.tv_trade_money_24h = null;

    // Each anonymous listener captures target. Removing the listeners stops the view tree from
    // keeping the target reachable after unbind.
    ivFullClickView.setOnClickListener(null);
    ivFullClickView = null;
    rl24ClickView.setOnClickListener(null);
    rl24ClickView = null;
    rl7ClickView.setOnClickListener(null);
    rl7ClickView = null;
    rl30ClickView.setOnClickListener(null);
    rl30ClickView = null;
    rl90ClickView.setOnClickListener(null);
    rl90ClickView = null;
    rlAllClickView.setOnClickListener(null);
    rlAllClickView = null;
    imgTargetHelpClickView.setOnClickListener(null);
    imgTargetHelpClickView = null;

    // Cleared last, so an exception part-way through leaves target set.
    this.target = null;
  }
}
