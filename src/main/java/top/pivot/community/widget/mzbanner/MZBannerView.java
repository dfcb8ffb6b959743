/*
 * Shows a list of items as a looping ViewPager. setPages copies the items, sets an adapter whose
 * count repeats them LOOPS times, starts in the middle and builds one dot per item. A Runnable on
 * the main-thread Handler moves on one page every DELAY milliseconds while mIsPlay is set; touches
 * and attach or detach cancel or repost it. A page change only recolours the dots, and the item
 * index is always the pager position modulo the item count.
 */
package top.pivot.community.widget.mzbanner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import top.pivot.community.widget.mzbanner.holder.MZHolderCreator;
import top.pivot.community.widget.mzbanner.holder.MZViewHolder;

/**
 * A looping banner: the page in the middle takes 80% of the width with the pages beside it
 * peeking in, it turns to the next page every 3 seconds while playing (a touch holds it), and
 * dots under it show the current page. Each page gets its own holder from the creator.
 */
public class MZBannerView<T> extends RelativeLayout {
    /**
     * Milliseconds between automatic turns, and before the first turn after start() or after a
     * touch ends.
     */
    private static final int DELAY = 3000;
    /** The pages repeat this many times, so the banner can be swiped round in both directions. */
    private static final int LOOPS = 500;

    private final ViewPager mViewPager;
    private final LinearLayout mIndicator;
    /**
     * Bound to the main looper, so the loop runs on the UI thread, where the pager may be changed.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<T> mDatas = new ArrayList<>();
    private MZHolderCreator mCreator;
    /**
     * Kept through detach, so onAttachedToWindow knows to start again.
     */
    private boolean mIsPlay;
    private boolean mIndicatorVisible = true;

    private final Runnable mLoop = new Runnable() {
        @Override
        public void run() {
            // Stops reposting when paused or with fewer than two items; after that, only start()
            // sets it going again.
            if (mIsPlay && mDatas.size() > 1) {
                // Always moves forward by one page with animation. The large repeated count keeps
                // the end far away.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                mHandler.postDelayed(this, DELAY);
            }
        }
    };

    public MZBannerView(Context context) {
        this(context, null);
    }

    public MZBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MZBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Off, together with the pager's own settings below, so neighbour pages still draw in the
        // padded side strips.
        setClipChildren(false);
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        mViewPager.setClipToPadding(false);
        mViewPager.setClipChildren(false);
        // An 8 dp gap between pages, converted to pixels with the screen density.
        mViewPager.setPageMargin((int) (8 * getResources().getDisplayMetrics().density));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        mIndicator.setOrientation(LinearLayout.HORIZONTAL);
        mIndicator.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        lp.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
        addView(mIndicator, lp);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The current page takes 80% of the width; the rest shows the neighbours.
        int side = (int) (w * 0.1f);
        // Example: a width of 1000 px gives 100 px of padding on each side, so the current page is
        // 800 px wide.
        mViewPager.setPadding(side, 0, side, 0);
    }

    public void setPages(List<T> datas, MZHolderCreator creator) {
        // Copies the items, so later changes to the caller's list reach the pager only through
        // another setPages call.
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        mCreator = creator;
        // A new adapter on each call, so every page view is created again through the creator.
        mViewPager.setAdapter(new BannerAdapter());
        mViewPager.setOffscreenPageLimit(2);
        if (mDatas.size() > 1) {
            // With 4 items the count is 2000 and middle is 1000. Because LOOPS is even, middle is
            // always a multiple of the size, so the first item is shown with about 1000 pages to
            // swipe either way.
            int middle = mDatas.size() * LOOPS / 2;
            mViewPager.setCurrentItem(middle, false);
        }
        buildIndicator();
    }

    public void setIndicatorVisible(boolean visible) {
        mIndicatorVisible = visible;
        mIndicator.setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean isPlay() {
        return mIsPlay;
    }

    public void start() {
        mIsPlay = true;
        // Removing first means a second start() does not schedule a second loop, which would turn
        // pages twice as fast.
        mHandler.removeCallbacks(mLoop);
        mHandler.postDelayed(mLoop, DELAY);
    }

    public void pause() {
        mIsPlay = false;
        mHandler.removeCallbacks(mLoop);
    }

    /** Stops playing for good and drops the pages. */
    public void destory() {
        pause();
        mViewPager.setAdapter(null);
        mDatas.clear();
        mIndicator.removeAllViews();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A finger on the banner holds the auto play; it goes on when the finger lifts.
        if (mIsPlay) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                mHandler.removeCallbacks(mLoop);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Removing before posting keeps only one turn pending.
                mHandler.removeCallbacks(mLoop);
                mHandler.postDelayed(mLoop, DELAY);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending turn so a detached view is not paged. mIsPlay stays set, so
        // attaching again restarts play.
        mHandler.removeCallbacks(mLoop);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mIsPlay) {
            start();
        }
    }

    private void buildIndicator() {
        mIndicator.removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (6 * density);
        // The size test sits in the loop condition, so one item or none gets no dots.
        for (int i = 0; i < mDatas.size() && mDatas.size() > 1; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = lp.rightMargin = (int) (3 * density);
            mIndicator.addView(dot, lp);
        }
        mIndicator.setVisibility(mIndicatorVisible ? VISIBLE : GONE);
        updateIndicator();
    }

    private void updateIndicator() {
        if (mDatas.isEmpty()) {
            return;
        }
        // Example: position 1001 with 4 items is item 1.
        int current = mViewPager.getCurrentItem() % mDatas.size();
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            // A new oval for each dot on every change: opaque white for the current item,
            // half-transparent white for the rest.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == current ? 0xFFFFFFFF : 0x80FFFFFF);
            mIndicator.getChildAt(i).setBackground(dot);
        }
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // One item or none is shown without repeats, so a single page cannot be swiped round.
            return mDatas.size() > 1 ? mDatas.size() * LOOPS : mDatas.size();
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int position) {
            // Each pager position gets a new holder and view; positions that repeat an item bind
            // the same data again.
            int index = position % mDatas.size();
            // Needs mCreator, which setPages sets together with the adapter.
            MZViewHolder holder = mCreator.createViewHolder();
            View view = holder.createView(container.getContext());
            holder.onBind(container.getContext(), index, mDatas.get(index));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
