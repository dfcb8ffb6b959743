/*
 * Connects RewardWalletTopHolder's four TextView fields to views looked up by id under the given
 * root view, and clears them again on unbind. The constructor must run before the holder's bind
 * reads the fields, and unbind can succeed only once.
 */
package top.pivot.community.ui.my.reward;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;

public class RewardWalletTopHolder_ViewBinding<T extends RewardWalletTopHolder> implements Unbinder {
    protected T target;

    public RewardWalletTopHolder_ViewBinding(T target, View view) {
        this.target = target;
        // findRequiredViewAsType fails if no view has the id or the view is not a TextView. The
        // quoted field name is used in that failure message.
        target.tv_pvt_num = Utils.findRequiredViewAsType(view, R.id.tv_pvt_num, "field 'tv_pvt_num'", TextView.class);
        target.tv_wait_pvt = Utils.findRequiredViewAsType(view, R.id.tv_wait_pvt, "field 'tv_wait_pvt'", TextView.class);
        target.tv_received_pvt = Utils.findRequiredViewAsType(view, R.id.tv_received_pvt, "field 'tv_received_pvt'", TextView.class);
        target.tv_total_pvt = Utils.findRequiredViewAsType(view, R.id.tv_total_pvt, "field 'tv_total_pvt'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is null only after a previous unbind, so a second call throws instead of clearing
        // again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.tv_pvt_num = null;
        target.tv_wait_pvt = null;
        target.tv_received_pvt = null;
        target.tv_total_pvt = null;

        // Drops the reference to the holder, which also marks this binding as already cleared.
        this.target = null;
    }
}
