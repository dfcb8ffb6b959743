/*
 * A frame that hosts one navigator view and forwards the pager's scroll, selection and state
 * callbacks to it. With no navigator set, those callbacks are dropped. setNavigator swaps
 * navigators in a fixed order. The old navigator is told it is detached, every child view is
 * removed, and then the new one is added at full size and told it is attached.
 */
package top.pivot.community.widget.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The tab strip over a ViewPager. It holds one navigator view and passes it the pager's
 * page-change callbacks.
 */
public class MagicIndicator extends FrameLayout {
    private IPagerNavigator mNavigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mNavigator != null) {
            mNavigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (mNavigator != null) {
            mNavigator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (mNavigator != null) {
            mNavigator.onPageScrollStateChanged(state);
        }
    }

    /** The navigator must be a View; the old one is detached and removed. */
    public void setNavigator(IPagerNavigator navigator) {
        // Setting the same navigator again returns at once, so it is not detached, removed and
        // added again.
        if (mNavigator == navigator) {
            return;
        }
        if (mNavigator != null) {
            mNavigator.onDetachFromMagicIndicator();
        }
        mNavigator = navigator;
        removeAllViews();
        // A navigator that is not a View is still stored and still gets the callbacks. Nothing is
        // shown for it and it is never told it is attached.
        if (mNavigator instanceof View) {
            addView((View) mNavigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mNavigator.onAttachToMagicIndicator();
        }
    }
}
