/*
 * Adds two rules to SwipeRefreshLayout. Horizontal drags pass through to children, and
 * pull-to-refresh is enabled only while content is at the top. That top state comes from
 * setScrollTop, either directly or through a bound AppBarLayout, and setRefreshing reapplies it so
 * the layout cannot be disabled mid-refresh.
 */
package top.pivot.community.widget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import top.pivot.community.R;

/**
 * Custom SwipeRefreshLayout
 */

public class BHSwipeRefreshLayout extends SwipeRefreshLayout {

    private float mStartX, mStartY;
    private boolean isScrollTop = true;
    private boolean isIntercept;

    public BHSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BHSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    private void init() {
        // SwipeRefreshLayout 进度条背景颜色
        setProgressBackgroundColorSchemeResource(R.color.CB);
        setColorSchemeResources(R.color.CM);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The down position is the reference for each gesture's move offsets, and the
            // pass-through flag resets here.
            mStartX = ev.getX();
            mStartY = ev.getY();
            isIntercept = false;
        }

        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float offsetX = ev.getX() - mStartX;
            float offsetY = ev.getY() - mStartY;

            // Compares horizontal distance with signed vertical distance. For dx=5, dy=10, 5>10 is
            // false and the parent decides; for dx=0, dy=-3, 0>-3 is true. Once true, every later
            // move in the gesture is passed to children until the next press.
            if (Math.abs(offsetX) > offsetY || isIntercept) {
                isIntercept = true;
                return false;
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);

        // Reapplies the scroll-top rule, so ending a refresh while scrolled away disables pulling.
        setEnabled(isScrollTop);
    }

    /**
     * 滑动到合适的位置才能下拉刷新
     */
    public void setScrollTop(boolean scrollTop) {
        isScrollTop = scrollTop;
        if (isScrollTop) {
            setEnabled(true);
        } else {
            // While a refresh is running, disabling is deferred until setRefreshing applies the
            // rule.
            if (!isRefreshing()) {
                setEnabled(false);
            }
        }
    }

    public void bindAppBarLayout(AppBarLayout appBarLayout) {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // An offset of zero means the app bar is fully expanded, which counts as the top.
                setScrollTop(verticalOffset == 0);
            }
        });
    }

    public void finishRefresh() {
        // Stops the spinner after 500 ms instead of immediately.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setRefreshing(false);
            }
        }, 500);
    }
}
