/*
 * Binds TagMarketView's four extra views after the base binding runs, and clears them after the
 * base unbind. Each lookup is required, so a layout without one of these ids fails at bind time,
 * and the quoted field name appears in that error.
 */
package top.pivot.community.widget.chart;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.AutoResizeTextView;

public class TagMarketView_ViewBinding<T extends TagMarketView> extends BaseTagMarketView_ViewBinding<T> {

    @UiThread
    public TagMarketView_ViewBinding(T target, View view) {
        super(target, view);
        target.tv_time = Utils.findRequiredViewAsType(view, R.id.tv_time, "field 'tv_time'", TextView.class);
        // tv_market is looked up under the id tv_market_value.
        target.tv_market = Utils.findRequiredViewAsType(view, R.id.tv_market_value, "field 'tv_market'",
                AutoResizeTextView.class);
        target.tv_market_rank = Utils.findRequiredViewAsType(view, R.id.tv_market_rank, "field 'tv_market_rank'",
                AutoResizeTextView.class);
        target.tv_trade_count_24h = Utils.findRequiredViewAsType(view, R.id.tv_trade_count_24h,
                "field 'tv_trade_count_24h'", AutoResizeTextView.class);
    }

    @Override
    public void unbind() {
        // The target is saved in a local before super.unbind runs, and the fields are then nulled
        // through that local.
        T target = this.target;
        super.unbind();
        target.tv_time = null;
        target.tv_market = null;
        target.tv_market_rank = null;
        target.tv_trade_count_24h = null;
    }
}
