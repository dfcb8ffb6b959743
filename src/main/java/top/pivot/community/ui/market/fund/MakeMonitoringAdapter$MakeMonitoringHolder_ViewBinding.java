/*
 * Assigns the five AutoResizeTextView fields of a MakeMonitoringHolder from views found by id in
 * its row layout, and clears them again on unbind. The constructor must run before the holder's
 * bind reads those fields, because bind uses them without null checks.
 */
package top.pivot.community.ui.market.fund;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.AutoResizeTextView;

public class MakeMonitoringAdapter$MakeMonitoringHolder_ViewBinding<T extends MakeMonitoringAdapter.MakeMonitoringHolder>
        implements Unbinder {
    /**
     * Holds the bound holder until unbind, which sets it to null as its last step.
     */
    protected T target;

    public MakeMonitoringAdapter$MakeMonitoringHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.tv_time = Utils
                .findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'",
                        AutoResizeTextView.class);
        target.tv_time_date = Utils
                .findRequiredViewAsType(source, R.id.tv_time_date, "field 'tv_time_date'",
                        AutoResizeTextView.class);
        target.tv_value = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'tv_value'",
                AutoResizeTextView.class);
        target.tv_num = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tv_num'",
                AutoResizeTextView.class);
        target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'",
                AutoResizeTextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Because target is cleared at the end of unbind, a second unbind on the same binding
        // throws here instead of clearing the fields again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.tv_time = null;
        target.tv_time_date = null;
        target.tv_value = null;
        target.tv_num = null;
        target.tv_price = null;

        this.target = null;
    }
}
