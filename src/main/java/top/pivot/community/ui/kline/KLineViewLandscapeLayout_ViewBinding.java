/*
 * Connects a KLineViewLandscapeLayout to the views inside an inflated hierarchy and routes their
 * clicks back to it, using the ButterKnife runtime helpers. The constructor looks up every
 * required child, assigns typed references onto the target's fields, and attaches debounced click
 * listeners. Nine views send taps to onSwitchTimeClick and nine more send them to onClick. unbind
 * reverses all of this exactly once: it nulls the target's fields, detaches each listener, and
 * drops the target.
 */
package top.pivot.community.ui.kline;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.indicator.KlineIndicatorTitleView;
import top.pivot.community.widget.klineview.view.kview.KLineScollView;
import top.pivot.community.widget.klineview.view.scolltime.TimeScollView;

/**
 * The type parameter lets one binding serve KLineViewLandscapeLayout or any subclass, while still
 * assigning that class's package-visible fields directly.
 */
public class KLineViewLandscapeLayout_ViewBinding<T extends KLineViewLandscapeLayout> implements Unbinder {
    /**
     * Holds the bound object until unbind. A null value here is the marker that bindings were
     * already cleared, so unbind checks it before doing anything else.
     */
    protected T target;

    /**
     * These eighteen fields keep the views that received click listeners, so unbind can detach
     * them. Each must be non-null when unbind runs, and the constructor sets all of them when it
     * finishes normally.
     */
    private View view2131297239;
    private View view2131297112;
    private View view2131297205;
    private View view2131297391;
    private View view2131297240;
    private View view2131297228;
    private View view2131297317;
    private View view2131296584;
    private View view2131296578;
    private View view2131296581;
    private View view2131296575;
    private View view2131296579;
    private View view2131296577;
    private View view2131296580;
    private View view2131296576;
    private View view2131296582;
    private View view2131296806;
    private View view2131296605;

    /**
     * Lookups run in a fixed order. If any required view is absent or has the wrong type, the
     * ButterKnife helper throws partway through, leaving earlier fields assigned and no binding
     * returned to unbind them.
     */
    public KLineViewLandscapeLayout_ViewBinding(final T target, View source) {
        this.target = target;

        // One scratch variable is reused for every view that needs both a field and a listener.
        // That view is fetched once, cast for the field, remembered for unbind, and then given its
        // listener.
        View view;
        // findRequiredViewAsType combines lookup and cast. The quoted text names the field so that
        // a missing-view error points at the right member.
        target.mKLineStockView = Utils.findRequiredViewAsType(source, R.id.KLineStockView, "field 'mKLineStockView'", KLineScollView.class);
        target.timeScollView = Utils.findRequiredViewAsType(source, R.id.timeScollView, "field 'timeScollView'", TimeScollView.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.tv_cny_name = Utils.findRequiredViewAsType(source, R.id.tv_cny_name, "field 'tv_cny_name'", TextView.class);
        target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
        target.tv_price_rmb = Utils.findRequiredViewAsType(source, R.id.tv_price_rmb, "field 'tv_price_rmb'", TextView.class);
        target.tv_change_ratio = Utils.findRequiredViewAsType(source, R.id.tv_change_ratio, "field 'tv_change_ratio'", TextView.class);
        target.tv_high = Utils.findRequiredViewAsType(source, R.id.tv_high, "field 'tv_high'", TextView.class);
        target.tv_low = Utils.findRequiredViewAsType(source, R.id.tv_low, "field 'tv_low'", TextView.class);
        target.tv_volume = Utils.findRequiredViewAsType(source, R.id.tv_volume, "field 'tv_volume'", TextView.class);
        // The description names both the field and the handler method, because this one view is
        // required for both purposes.
        view = Utils.findRequiredView(source, R.id.tv_ma, "field 'tvMa' and method 'onClick'");
        // castView checks the already-found view against TextView, so a layout that uses a
        // different widget type fails here rather than at first use.
        target.tvMa = Utils.castView(view, R.id.tv_ma, "field 'tvMa'", TextView.class);
        view2131297239 = view;
        // Repeated taps in quick succession are collapsed by DebouncingOnClickListener, so onClick
        // is not entered twice for one burst of touches.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The listener captures the constructor's target parameter, not this.target, which
                // is why unbind must remove the listener itself rather than relying on nulling the
                // field.
                target.onClick(v);
            }
        });
        // Follows the same pattern as tvMa, with the click also routed to the shared onClick,
        // which must tell the views apart by the View it receives.
        view = Utils.findRequiredView(source, R.id.tv_boll, "field 'tvBoll' and method 'onClick'");
        target.tvBoll = Utils.castView(view, R.id.tv_boll, "field 'tvBoll'", TextView.class);
        view2131297112 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_hide, "field 'tvHide' and method 'onClick'");
        target.tvHide = Utils.castView(view, R.id.tv_hide, "field 'tvHide'", TextView.class);
        view2131297205 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_val, "field 'tv_val' and method 'onClick'");
        target.tv_val = Utils.castView(view, R.id.tv_val, "field 'tv_val'", TextView.class);
        view2131297391 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_macd, "field 'tv_macd' and method 'onClick'");
        target.tv_macd = Utils.castView(view, R.id.tv_macd, "field 'tv_macd'", TextView.class);
        view2131297240 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_kdj, "field 'tv_kdj' and method 'onClick'");
        target.tv_kdj = Utils.castView(view, R.id.tv_kdj, "field 'tv_kdj'", TextView.class);
        view2131297228 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_rsi, "field 'tv_rsi' and method 'onClick'");
        target.tv_rsi = Utils.castView(view, R.id.tv_rsi, "field 'tv_rsi'", TextView.class);
        view2131297317 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // From here to indicator_7d, each KlineIndicatorTitleView is both stored and wired to
        // onSwitchTimeClick, giving nine views that share one handler.
        view = Utils.findRequiredView(source, R.id.indicator_time, "field 'indicator_time' and method 'onSwitchTimeClick'");
        target.indicator_time = Utils.castView(view, R.id.indicator_time, "field 'indicator_time'", KlineIndicatorTitleView.class);
        view2131296584 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The tapped view is passed through unchanged, so onSwitchTimeClick has to
                // identify which indicator fired from v.
                target.onSwitchTimeClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.indicator_1m, "field 'indicator_1m' and method 'onSwitchTimeClick'");
        target.indicator_1m = Utils.castView(view, R.id.indicator_1m, "field 'indicator_1m'", KlineIndicatorTitleView.class);
        view2131296578 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSwitchTimeClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.indicator_5m, "field 'indicator_5m' and method 'onSwitchTimeClick'");
        target.indicator_5m = Utils.castView(view, R.id.indicator_5m, "field 'indicator_5m'", KlineIndicatorTitleView.class);
        view2131296581 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSwitchTimeClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.indicator_15m, "field 'indicator_15m' and method 'onSwitchTimeClick'");
        target.indicator_15m = Utils.castView(view, R.id.indicator_15m, "field 'indicator_15m'", KlineIndicatorTitleView.class);
        view2131296575 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSwitchTimeClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.indicator_30m, "field 'indicator_30m' and method 'onSwitchTimeClick'");
        target.indicator_30m = Utils.castView(view, R.id.indicator_30m, "field 'indicator_30m'", KlineIndicatorTitleView.class);
        view2131296579 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSwitchTimeClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.indicator_1h, "field 'indicator_1h' and method 'onSwitchTimeClick'");
        target.indicator_1h = Utils.castView(view, R.id.indicator_1h, "field 'indicator_1h'", KlineIndicatorTitleView.class);
        view2131296577 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSwitchTimeClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.indicator_4h, "field 'indicator_4h' and method 'onSwitchTimeClick'");
        target.indicator_4h = Utils.castView(view, R.id.indicator_4h, "field 'indicator_4h'", KlineIndicatorTitleView.class);
        view2131296580 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSwitchTimeClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.indicator_1d, "field 'indicator_1d' and method 'onSwitchTimeClick'");
        target.indicator_1d = Utils.castView(view, R.id.indicator_1d, "field 'indicator_1d'", KlineIndicatorTitleView.class);
        view2131296576 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSwitchTimeClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.indicator_7d, "field 'indicator_7d' and method 'onSwitchTimeClick'");
        target.indicator_7d = Utils.castView(view, R.id.indicator_7d, "field 'indicator_7d'", KlineIndicatorTitleView.class);
        view2131296582 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSwitchTimeClick(v);
            }
        });
        // ll_show_index is stored as a plain View with no cast, so any widget type in the layout
        // satisfies this binding.
        view = Utils.findRequiredView(source, R.id.ll_show_index, "field 'll_show_index' and method 'onClick'");
        target.ll_show_index = view;
        view2131296806 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // These index text views are display-only. They get a field but no listener, so unbind
        // only nulls them and detaches nothing.
        target.tv_index_time = Utils.findRequiredViewAsType(source, R.id.tv_index_time, "field 'tv_index_time'", TextView.class);
        target.tv_index_low = Utils.findRequiredViewAsType(source, R.id.tv_index_low, "field 'tv_index_low'", TextView.class);
        target.tv_index_change_ratio = Utils.findRequiredViewAsType(source, R.id.tv_index_change_ratio, "field 'tv_index_change_ratio'", TextView.class);
        target.tv_index_open = Utils.findRequiredViewAsType(source, R.id.tv_index_open, "field 'tv_index_open'", TextView.class);
        target.tv_index_close = Utils.findRequiredViewAsType(source, R.id.tv_index_close, "field 'tv_index_close'", TextView.class);
        target.tv_index_volume = Utils.findRequiredViewAsType(source, R.id.tv_index_volume, "field 'tv_index_volume'", TextView.class);
        target.tv_index_high = Utils.findRequiredViewAsType(source, R.id.tv_index_high, "field 'tv_index_high'", TextView.class);
        target.tv_index_change_amount = Utils.findRequiredViewAsType(source, R.id.tv_index_change_amount, "field 'tv_index_change_amount'", TextView.class);
        // fl_progress is required but is neither cast nor clickable. Its absence from the layout
        // still aborts the constructor.
        target.fl_progress = Utils.findRequiredView(source, R.id.fl_progress, "field 'fl_progress'");
        // iv_close is bound only for its click. The target has no field for it, so the view is
        // kept solely in view2131296605 so that unbind can detach it.
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
        view2131296605 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // The field is copied into a local before the check, so the rest of the method works on
        // one reference even as this.target is cleared at the end.
        T target = this.target;
        // Calling unbind a second time hits this throw, because the first call leaves this.target
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the target's fields releases its references to the view tree. Code in the target
        // that reads these fields after unbind will see null.
        target.mKLineStockView = null;
        target.timeScollView = null;
        target.tv_name = null;
        target.tv_cny_name = null;
        target.tv_price = null;
        target.tv_price_rmb = null;
        target.tv_change_ratio = null;
        target.tv_high = null;
        target.tv_low = null;
        target.tv_volume = null;
        target.tvMa = null;
        target.tvBoll = null;
        target.tvHide = null;
        target.tv_val = null;
        target.tv_macd = null;
        target.tv_kdj = null;
        target.tv_rsi = null;
        target.indicator_time = null;
        target.indicator_1m = null;
        target.indicator_5m = null;
        target.indicator_15m = null;
        target.indicator_30m = null;
        target.indicator_1h = null;
        target.indicator_4h = null;
        target.indicator_1d = null;
        target.indicator_7d = null;
        target.ll_show_index = null;
        target.tv_index_time = null;
        target.tv_index_low = null;
        target.tv_index_change_ratio = null;
        target.tv_index_open = null;
        target.tv_index_close = null;
        target.tv_index_volume = null;
        target.tv_index_high = null;
        target.tv_index_change_amount = null;
        target.fl_progress = null;

        // Detaching each stored view's listener removes the path from the view hierarchy back to
        // the target. Each field is then nulled so the binding also stops holding the views.
        view2131297239.setOnClickListener(null);
        view2131297239 = null;
        view2131297112.setOnClickListener(null);
        view2131297112 = null;
        view2131297205.setOnClickListener(null);
        view2131297205 = null;
        view2131297391.setOnClickListener(null);
        view2131297391 = null;
        view2131297240.setOnClickListener(null);
        view2131297240 = null;
        view2131297228.setOnClickListener(null);
        view2131297228 = null;
        view2131297317.setOnClickListener(null);
        view2131297317 = null;
        view2131296584.setOnClickListener(null);
        view2131296584 = null;
        view2131296578.setOnClickListener(null);
        view2131296578 = null;
        view2131296581.setOnClickListener(null);
        view2131296581 = null;
        view2131296575.setOnClickListener(null);
        view2131296575 = null;
        view2131296579.setOnClickListener(null);
        view2131296579 = null;
        view2131296577.setOnClickListener(null);
        view2131296577 = null;
        view2131296580.setOnClickListener(null);
        view2131296580 = null;
        view2131296576.setOnClickListener(null);
        view2131296576 = null;
        view2131296582.setOnClickListener(null);
        view2131296582 = null;
        view2131296806.setOnClickListener(null);
        view2131296806 = null;
        view2131296605.setOnClickListener(null);
        view2131296605 = null;

        // Clearing the target last both releases it and arms the already-cleared check for any
        // later unbind call.
        this.target = null;
    }
}
