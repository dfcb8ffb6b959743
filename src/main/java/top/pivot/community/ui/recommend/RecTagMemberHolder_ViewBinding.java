/*
 * Stores the recycler view, tip text and change text of a tag member row in the holder. unbind
 * clears all three and the target, after which further unbind calls throw.
 */
package top.pivot.community.ui.recommend;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;

public class RecTagMemberHolder_ViewBinding<T extends RecTagMemberHolder> implements Unbinder {
    protected T target;

    public RecTagMemberHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
        target.rec_tip = Utils.findRequiredViewAsType(source, R.id.rec_tip, "field 'rec_tip'", TextView.class);
        // tv_change is bound only as a field; no click listener is attached to it here.
        target.tv_change = Utils.findRequiredViewAsType(source, R.id.tv_change, "field 'tv_change'", TextView.class);
    }

    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.recycler_view = null;
        target.rec_tip = null;
        target.tv_change = null;

        this.target = null;
    }
}
