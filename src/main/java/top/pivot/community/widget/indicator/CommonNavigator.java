/*
 * Builds its whole view tree in init. init runs on setAdapter, on each adapter data change through
 * mObserver, and on attach to the magic indicator. The tree is a content frame with the indicator
 * container under a horizontal title row, wrapped in a HorizontalScrollView unless in adjust mode.
 * Every layout pass measures each title into mPositionDataList, hands that list to the indicator,
 * and restores the selection and scroll for mCurrentIndex. Page callbacks are passed on to the
 * indicator and titles, and in scroll mode they keep the current title centred.
 */
package top.pivot.community.widget.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of titles from a CommonNavigatorAdapter with the adapter's indicator drawn under them.
 * In adjust mode the titles share the width by their weights; otherwise they keep their own
 * widths and the row scrolls so the selected title stays in view.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private FrameLayout mIndicatorContainer;
    private IPagerIndicator mIndicator;
    /**
     * Has mObserver registered while it is set, so its data changes rebuild the views.
     */
    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    /**
     * Selected page; survives rebuilds and is pulled back into range when the count shrinks.
     */
    private int mCurrentIndex;
    private int mTotalCount;
    /**
     * Bounds of each title in container coordinates, refilled on every layout.
     */
    private final List<PositionData> mPositionDataList = new ArrayList<>();

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            init();
        }

        @Override
        public void onInvalidated() {
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    /** Takes effect when the titles are next built (setAdapter or notifyDataSetChanged). */
    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        // Setting the same adapter again does nothing, not even a rebuild.
        if (mAdapter == adapter) {
            return;
        }
        if (mAdapter != null) {
            // Unregistered first, so changes to the old adapter no longer rebuild this view.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        init();
    }

    private void init() {
        // Drops the old tree; titles and indicator are requested from the adapter again each time.
        removeAllViews();
        mPositionDataList.clear();
        mTotalCount = mAdapter == null ? 0 : mAdapter.getCount();
        // With 5 pages and index 4, shrinking to 3 pages moves the index to 2; with 0 pages it
        // becomes 0.
        if (mCurrentIndex >= mTotalCount) {
            mCurrentIndex = Math.max(0, mTotalCount - 1);
        }
        FrameLayout content = new FrameLayout(getContext());
        mTitleContainer = new LinearLayout(getContext());
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        mIndicatorContainer = new FrameLayout(getContext());
        if (mAdjustMode) {
            // A null scroll view is what makes scrollToIndex do nothing in adjust mode.
            mScrollView = null;
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            mScrollView = new HorizontalScrollView(getContext());
            mScrollView.setHorizontalScrollBarEnabled(false);
            // Fill viewport stretches the content to the visible width when the titles are
            // narrower than it.
            mScrollView.setFillViewport(true);
            mScrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // The indicator goes under the titles.
        content.addView(mIndicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content.addView(mTitleContainer, new LayoutParams(mAdjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mIndicator = null;
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mTotalCount; i++) {
            IPagerTitleView title = mAdapter.getTitleView(getContext(), i);
            // A title that is not a View is left out of the row.
            if (!(title instanceof View)) {
                continue;
            }
            LinearLayout.LayoutParams lp;
            if (mAdjustMode) {
                lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                // Width 0 with a weight splits the row by weight: weights 1, 1 and 2 give a
                // quarter, a quarter and a half.
                lp.weight = mAdapter.getTitleWeight(i);
            } else {
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            mTitleContainer.addView((View) title, lp);
        }
        mIndicator = mAdapter.getIndicator(getContext());
        if (mIndicator instanceof View) {
            mIndicatorContainer.addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Asks for a layout so onLayout collects the new titles' positions.
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            return;
        }
        // Positions are known only after layout, so the list is rebuilt here and given to the
        // indicator before it is told the current page.
        preparePositionData();
        if (mIndicator != null) {
            mIndicator.onPositionDataProvide(mPositionDataList);
            mIndicator.onPageScrolled(mCurrentIndex, 0, 0);
        }
        selectTitles(mCurrentIndex);
        // Restores the scroll for the selected page after every layout, with no offset.
        scrollToIndex(mCurrentIndex, 0);
    }

    private void preparePositionData() {
        mPositionDataList.clear();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View v = mTitleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.mLeft = v.getLeft();
            data.mTop = v.getTop();
            data.mRight = v.getRight();
            data.mBottom = v.getBottom();
            // Measurable titles report their content bounds; any other title uses its full bounds
            // for both.
            if (v instanceof IMeasurablePagerTitleView) {
                IMeasurablePagerTitleView m = (IMeasurablePagerTitleView) v;
                data.mContentLeft = m.getContentLeft();
                data.mContentTop = m.getContentTop();
                data.mContentRight = m.getContentRight();
                data.mContentBottom = m.getContentBottom();
            } else {
                data.mContentLeft = data.mLeft;
                data.mContentTop = data.mTop;
                data.mContentRight = data.mRight;
                data.mContentBottom = data.mBottom;
            }
            mPositionDataList.add(data);
        }
    }

    private void selectTitles(int index) {
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            // The cast holds because init adds only IPagerTitleView objects to the row.
            IPagerTitleView title = (IPagerTitleView) mTitleContainer.getChildAt(i);
            if (i == index) {
                title.onSelected(i, mTotalCount);
            } else {
                title.onDeselected(i, mTotalCount);
            }
        }
    }

    /** Scrolls so the title at index (moved on by offset toward the next) sits in the middle. */
    private void scrollToIndex(int index, float offset) {
        if (mScrollView == null || mPositionDataList.isEmpty()) {
            return;
        }
        // Both indices are capped at the last title, so on the last page next equals current and
        // the offset has no effect.
        PositionData current = mPositionDataList.get(Math.min(index, mPositionDataList.size() - 1));
        PositionData next = mPositionDataList.get(Math.min(index + 1, mPositionDataList.size() - 1));
        // The centre moves linearly toward the next title. Centres 100 and 300 at offset 0.25 give
        // 150; in a 400px-wide scroll view that asks to scroll to -50, which the scroll view
        // clamps to 0.
        float center = current.horizontalCenter() + (next.horizontalCenter() - current.horizontalCenter()) * offset;
        mScrollView.scrollTo((int) (center - mScrollView.getWidth() / 2f), 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mAdapter == null) {
            return;
        }
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        // Leave and enter are sent only in the middle of a swipe toward a title that exists.
        if (position + 1 < mTitleContainer.getChildCount() && positionOffset > 0) {
            ((IPagerTitleView) mTitleContainer.getChildAt(position)).onLeave(position, mTotalCount, positionOffset, true);
            ((IPagerTitleView) mTitleContainer.getChildAt(position + 1)).onEnter(position + 1, mTotalCount, positionOffset, true);
        }
        scrollToIndex(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        if (mAdapter == null) {
            return;
        }
        // Stored so the next layout or the idle state restores this page.
        mCurrentIndex = position;
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
        selectTitles(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
        if (state == ScrollState.SCROLL_STATE_IDLE) {
            // When scrolling stops, snaps the row so the selected title is exactly centred.
            scrollToIndex(mCurrentIndex, 0);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            // Only the adapter is told; the rebuild happens when mObserver.onChanged runs init.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        // Rebuilds on attach, so the tree matches the adapter and the adjust mode at that moment.
        init();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }
}
