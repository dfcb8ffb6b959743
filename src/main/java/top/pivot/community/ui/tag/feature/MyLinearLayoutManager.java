/*
 * Wraps LinearLayoutManager's layout pass in a catch for IndexOutOfBoundsException, and turns
 * predictive item animations off.
 */
package top.pivot.community.ui.tag.feature;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Vertical LinearLayoutManager that survives the adapter changing while it lays out: the
 * "Inconsistency detected" IndexOutOfBoundsException of a quick refresh is caught instead of
 * crashing the featured list.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is caught; any other exception from the layout pass still
        // propagates.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // The error is only printed. The layout pass ends where it failed and nothing is
            // rethrown.
            e.printStackTrace();
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Returning false makes RecyclerView skip the pre-layout pass that predictive animations
        // need, so there is one fewer layout pass in which positions can be out of step with the
        // adapter.
        return false;
    }
}
