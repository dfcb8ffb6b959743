/*
 * Wraps a vertical RecyclerView, which it builds and owns, in a swipe-to-refresh container and
 * sends both refresh and load-more requests to one OnBHRefreshListener. Callers set a
 * HeaderAdapter with setAdapter and register a listener. They then report results through
 * finishRefresh and the finishLoadmore methods, most of which pass the result on to the adapter.
 * The load-more flag is kept in a field, so a value set before any adapter exists still reaches
 * the adapter when it arrives. Skin changes recolor the list background and rebind the adapter's
 * items.
 */
package top.pivot.community.ui.base;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

import top.pivot.SkinUtils;
import top.pivot.community.R;

public class BHRefreshLayout extends SwipeRefreshLayout implements SkinCompatSupportable {
    private RecyclerView recyclerView;
    private OnBHRefreshListener onBHRefreshListener;
    private HeaderAdapter adapter;
    /**
     * Defaults to true and is pushed into every adapter passed to setAdapter, so the setting does
     * not depend on call order.
     */
    private boolean isEnableLoadMore = true;

    public BHRefreshLayout(Context context) {
        super(context);
        init();
    }

    public BHRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        recyclerView = new RecyclerView(getContext());
        // Starts with the day color. applySkin later chooses between the day and night colors.
        recyclerView.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.CG));
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        // Stops child views from taking focus until setDescendantFocusability() switches to
        // FOCUS_AFTER_DESCENDANTS.
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        addView(recyclerView);
        setProgressBackgroundColorSchemeResource(R.color.CB);
        setColorSchemeResources(R.color.CM);
        // The listener field is read when each gesture fires, so a listener registered after
        // construction still gets the refresh.
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (onBHRefreshListener != null) {
                    onBHRefreshListener.onRefresh();
                }
            }
        });
    }

    public void setDescendantFocusability() {
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    public void finishRefresh() {
        // The spinner is hidden 500 ms later rather than at once, through a runnable posted to
        // this view.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setRefreshing(false);
            }
        }, 500);
    }

    /**
     * Calling setRefreshing(true) from code does not fire the gesture's OnRefreshListener, so the
     * listener is called here directly.
     */
    public void autoRefresh() {
        setRefreshing(true);
        if (onBHRefreshListener != null) {
            onBHRefreshListener.onRefresh();
        }
    }

    /**
     * Needs setAdapter to have been called first.
     */
    public void resetNoMoreData() {
        adapter.resetNoMoreData();
    }

    /**
     * Throws RuntimeException if no adapter has been set and otherwise makes no further call.
     */
    public void finishLoadmore() {
        if (adapter != null) {
        } else {
            throw new RuntimeException("adapter not null");
        }
    }

    public void finishLoadmoreWithError() {
        if (adapter != null) {
            adapter.finishLoadmoreWithError();
        } else {
            throw new RuntimeException("adapter not null");
        }
    }

    public void finishLoadmoreWithNoMoreData() {
        adapter.finishLoadmoreWithNoMoreData();
    }

    /**
     * Stored even while there is no adapter, so setAdapter can apply it later.
     */
    public void setEnableLoadmore(boolean enable) {
        isEnableLoadMore = enable;
        if (adapter != null) {
            adapter.setEnableLoadmore(isEnableLoadMore);
        }
    }

    /**
     * Disabling the layout turns off the pull-to-refresh gesture.
     */
    public void setEnableRefresh(boolean enable) {
        setEnabled(enable);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * The adapter's listener ignores onRefresh and forwards only onLoadMore, because refresh comes
     * from the swipe gesture in init.
     */
    public void setAdapter(HeaderAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
        adapter.setEnableLoadmore(isEnableLoadMore);
        adapter.setOnRefreshListener(new OnBHRefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                if (onBHRefreshListener != null) {
                    onBHRefreshListener.onLoadMore();
                }
            }
        });
    }

    public void setOnBHRefreshListener(OnBHRefreshListener listener) {
        onBHRefreshListener = listener;
    }

    /**
     * Rebinding every item lets the rows pick up the new skin's colors. SkinUtils.isNightMode
     * chooses the list background.
     */
    @Override
    public void applySkin() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (recyclerView != null) {
            if (SkinUtils.isNightMode()) {
                recyclerView.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.CG_night));
            } else {
                recyclerView.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.CG));
            }
        }
    }
}
