/*
 * Binds the holder's recycler view field and sends debounced taps on the change view to the
 * holder's onClick. unbind nulls the field, detaches that listener and clears the target, and
 * throws if it has already run.
 */
package top.pivot.community.ui.recommend;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;

public class RecListHolder_ViewBinding<T extends RecListHolder> implements Unbinder {
    protected T target;

    /**
     * The change view is not stored in the holder, so it is kept here for unbind to remove its
     * listener.
     */
    private View tvChangeView;

    public RecListHolder_ViewBinding(final T target, View source) {
        this.target = target;

        target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
        tvChangeView = Utils.findRequiredView(source, R.id.tv_change, "method 'onClick'");
        tvChangeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.recycler_view = null;

        tvChangeView.setOnClickListener(null);
        tvChangeView = null;

        this.target = null;
    }
}
