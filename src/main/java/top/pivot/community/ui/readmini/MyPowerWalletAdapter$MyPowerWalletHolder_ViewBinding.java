/*
 * Looks up the five views of one wallet row in the row's view tree and stores them in the holder's
 * fields, then clears those fields again on unbind. Each lookup fails fast: a missing id or a view
 * of the wrong class throws while the holder is being built, not later when a row is bound.
 */
package top.pivot.community.ui.readmini;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.WebImageView;

public class MyPowerWalletAdapter$MyPowerWalletHolder_ViewBinding<T extends MyPowerWalletAdapter.MyPowerWalletHolder> implements Unbinder {
    protected T target;

    public MyPowerWalletAdapter$MyPowerWalletHolder_ViewBinding(T target, View source) {
        this.target = target;
        target.wiv_avatar = Utils.findRequiredViewAsType(source, R.id.wiv_avatar, "field 'wiv_avatar'", WebImageView.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
        target.tv_equals_rmb = Utils.findRequiredViewAsType(source, R.id.tv_equals_rmb, "field 'tv_equals_rmb'", TextView.class);
        // The red dot is kept as a plain View, so any view class under this id is accepted.
        target.item_red_dot = Utils.findRequiredView(source, R.id.item_red_dot, "field 'item_red_dot'");
    }

    public void unbind() {
        T target = this.target;
        // A second unbind finds the target already null and throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.wiv_avatar = null;
        target.tv_name = null;
        target.tv_count = null;
        target.tv_equals_rmb = null;
        target.item_red_dot = null;

        this.target = null;
    }
}
