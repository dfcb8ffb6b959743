/*
 * Turns touches on a candle chart view into horizontal dragging and flinging, pinch and double-tap
 * zoom of the candle width, and a crosshair indicator line shown by tap or long press.
 * dispatchTouchEvent routes each event by isScreen: when it is set, two-finger events go through
 * the pinch math in supportsGestures and all others through notSupportsGestures.
 * notSupportsGestures feeds the velocity tracker, handles down, move and up itself, then hands the
 * event to a GestureDetectorCompat whose listener calls back into the view. Drags and fling frames
 * read in computeScroll both change offsetWidth through onScrollTo. Pinch baseline and indicator
 * lock flags are kept across calls.
 */
package top.pivot.community.widget.klineview.view.kview;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.lang.ref.WeakReference;

import top.pivot.community.widget.klineview.imp.ChartObserver;

/**
 * @Describe 手势滑动缩放
 */
abstract public class KLineGestureScollView extends BaseKlineDrawView {

    protected GestureDetectorCompat mGestureDetector;//手势
    private int mActivePointerId = INVALID_POINTER;//当前滑动手指ID
    private static final int INVALID_POINTER = -1;//无效的指针
    /**
     * Finger distance at the previous two-pointer event; zero means no pinch is in progress, so
     * the next two-finger event only records a baseline.
     */
    private double nLenStart = 0;
    private float mDownPosX = 0;
    private float mDownPosY = 0;
    private OverScroller mScroller;
    private int mMinimumVelocity;//速率
    private int mMaximumVelocity;//速率
    VelocityTracker mVelocityTracker;//速率
    private float x1;//首次缩放点1
    private float x2;//首次缩放点2
    /**
     * Set when the finger lifts while the indicator line is locked and cleared by a long press;
     * while it is set, moves no longer drag the locked line.
     */
    private boolean isLockIndicateLineUp;

    public KLineGestureScollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KLineGestureScollView(Context context) {
        this(context, null);
    }

    public KLineGestureScollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void initBaseKline(AttributeSet attrs) {
        // The listener holds this view through a WeakReference, so each callback returns early
        // once the view is gone.
        mGestureDetector = new GestureDetectorCompat(mContext, new GestureListener(this));
        mScroller = new OverScroller(mContext);
        final ViewConfiguration configuration = ViewConfiguration.get(mContext);
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        super.initBaseKline(attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With isScreen false even two-finger events take the single-pointer path, so pinch zoom
        // is off.
        if (!isScreen) {
            return notSupportsGestures(event);
        } else {
            return supportsGestures(event);
        }
    }

    //支持手势缩放
    private boolean supportsGestures(MotionEvent event) {
        if (event.getPointerCount() == 2) {
            getParent().requestDisallowInterceptTouchEvent(true);
            closeIndicateLine();
            float x_1 = event.getX(0);
            float x_2 = event.getX(1);
            float len = Math.abs(x_1 - x_2);
            if (nLenStart == 0) {
                nLenStart = len;
                x1 = x_1;
                x2 = x_2;
                return true;
            }
            // A positive ratio means both fingers moved the same way since the last event, which
            // is treated as a pan: the baseline is refreshed and the width is left alone. Example:
            // x1 100 to 110 and x2 300 to 320 give -10 / -20 = 0.5.
            if (x1 != x_2 && x2 != x_2 && (x1 - x_1) / (x2 - x_2) > 0) {
                x1 = x_1;
                x2 = x_2;
                nLenStart = len;
                return true;
            }
            float moveWidth = dip2px(80);
            float newWidth;
            // Spreading and pinching by the same amount give reciprocal factors. Example with
            // kLWidth 10, moveWidth 200 px: a change of +20 gives 10 * 220 / 200 = 11, a change of
            // -20 gives 10 / 1.1, about 9.09.
            if (len - nLenStart > 0) {
                newWidth = (float) (kLWidth * (len + moveWidth - nLenStart) / moveWidth);
            } else {
                newWidth = (float) (kLWidth / ((1.0 - (len - nLenStart) / moveWidth)));
            }
            if (newWidth > maxKLwidth) {
                newWidth = maxKLwidth;
            }
            setkLWidth(newWidth < minKLwidth ? minKLwidth : newWidth, false);
            // The baseline moves every event, so zoom is applied step by step rather than from the
            // gesture start.
            nLenStart = len;
            x1 = x_1;
            x2 = x_2;
        } else {
            // One finger or three and more take the single-pointer path, but its return value is
            // ignored and the event is always consumed.
            notSupportsGestures(event);
        }
        return true;
    }

    /**
     * 不支持手势缩放
     */
    private boolean notSupportsGestures(MotionEvent event) {
        final float x;
        final float y;
        int action = event.getAction();
        x = event.getX();
        y = event.getY();
        // Any single-pointer event ends a pinch, so the next pinch starts from a fresh baseline.
        nLenStart = 0;
        if (!isLockIndicateLine) {
            getVelocityTracker();
            mVelocityTracker.addMovement(event);
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mDownPosX = x;
                mDownPosY = y;
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mActivePointerId = event.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Direction is judged against the down point; a vertical move with no indicator
                // line shown returns false before the gesture detector sees it and lets the parent
                // intercept.
                boolean moveScroll = (Math.abs(x - mDownPosX) > Math.abs(y - mDownPosY));
                if (!(moveScroll || isShowIndicateLine)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                // Between a long press and its release, moves drag the locked crosshair.
                if (isLockIndicateLine && !isLockIndicateLineUp) {
                    onScroll(event);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Lifting after a long press only marks the release, so the crosshair and window
                // stay and no fling starts.
                if (isLockIndicateLine) {
                    isLockIndicateLineUp = true;
                    break;
                }
                // Compute the current velocity in pixels per second
                // given a max velocity.
                mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);

                // Check the velocity against a threshold.
                final int eventVelocity = (int) mVelocityTracker.getYVelocity(mActivePointerId);
                // The gate uses the vertical speed of the tracked pointer, while the fling itself
                // also needs a horizontal speed above 1500 px/s and runs negated so the chart
                // follows the finger's direction.
                if (Math.abs(eventVelocity) > mMinimumVelocity) {
                    final int xv = (int) mVelocityTracker.getXVelocity();
                    int scrollX = getScrollX();
                    int scrollY = getScrollY();
                    int velocity = Math.abs(xv);
                    if (velocity > 1500) {
                        mScroller.fling(scrollX, scrollY, -xv, 0, 0, offsetWidthMax, -2000, 2000);
                        invalidate();
                    }
                }
                mActivePointerId = INVALID_POINTER;
                recycleVelocityTracker();
                // After a normal release any open window is closed.
                closeWindow();
                break;
            }
        }
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * f is a pixel delta: negative values lower offsetWidth down to 0, positive ones raise it up
     * to offsetWidthMax. Example: offsetWidth 10 and f -25 give 0.
     */
    private void onScrollTo(float f) {
        if (f < 0) {
            if (offsetWidth > 0) {
                offsetWidth = (int) (offsetWidth + f);
                if (offsetWidth < 0) {
                    offsetWidth = 0;
                }
                setOffsetWidth(offsetWidth);
            }
            // Runs for every negative delta, even with offsetWidth already 0; finishLoadmore is
            // cleared before onDownload so only one load is in flight until it is set again.
            if (mDatas.size() > horizontalNum && offsetWidth < dip2px(30) && isEnableLoadMore && finishLoadmore) {
                finishLoadmore = false;
                onDownload();
            }
        } else if (offsetWidth < offsetWidthMax) {
            offsetWidth = offsetWidth + f < offsetWidthMax ? Math.round(offsetWidth + f) : offsetWidthMax;
            if (offsetWidth > offsetWidthMax) {
                offsetWidth = offsetWidthMax;
            }
            setOffsetWidth(Math.round(offsetWidth));
        }

        // Flags a scroll of more than one candle below oriOffsetWidth. Example: oriOffsetWidth
        // 500, offsetWidth 480, kLWidth 10 gives 20 > 10, so true.
        if ((oriOffsetWidth - offsetWidth) > kLWidth) {
            isScrollWidth = true;
        } else {
            isScrollWidth = false;
        }
    }

    private void onScroll(MotionEvent e2) {
        if (isShowIndicateLine) {
            float x = e2.getX();
            float y = e2.getY();
            // The crosshair follows the finger only from the chart's left edge to half a candle
            // past the last candle's on-screen position.
            if (x >= topRect.left && x <= lastX + kLWidth / 2 - offsetWidth) {
                scollX = x;
                scollY = y;
                invalidate();
            }
        }
    }

    /**
     * do scoller work
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Each fling frame becomes a delta against offsetWidth, so the clamps and load-more
            // check in onScrollTo apply to flings too.
            onScrollTo(mScroller.getCurrX() - offsetWidth);
            if (mScroller.getCurrX() == getScrollX() && mScroller.getCurrY() == getScrollY()) {
                postInvalidate();
            }
        }
        super.computeScroll();
    }

    private static class GestureListener extends GestureDetector.SimpleOnGestureListener {
        WeakReference<KLineGestureScollView> mReference;

        GestureListener(KLineGestureScollView mKlineView) {
            this.mReference = new WeakReference<>(mKlineView);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            KLineGestureScollView mKlineView = mReference.get();
            if (mKlineView == null) {
                return;
            }
            // A long press resets the release flag and shows the line locked, so later moves drag
            // it.
            mKlineView.isLockIndicateLineUp = false;
            mKlineView.showWindow(e, true);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (e == null) {
                return false;
            }
            KLineGestureScollView mKlineView = mReference.get();
            if (mKlineView == null) {
                return false;
            }
            // Double taps count only inside the top or bottom chart area. Below the maximum the
            // width grows 1.5 times, capped at maxKLwidth; at the maximum it goes back to
            // kLWidthOld. Example: 8 with max 10 gives 10, the next double tap restores
            // kLWidthOld.
            if (e.getX() > mKlineView.topRect.left && e.getX() < mKlineView.topRect.right &&
                    ((e.getY() > mKlineView.topRect.top && e.getY() < mKlineView.topRect.bottom) || (e.getY() > mKlineView.bottomRect.top && e.getY() < mKlineView.bottomRect.bottom))) {
                float klineWidth;
                if (mKlineView.kLWidth >= mKlineView.maxKLwidth) {
                    klineWidth = mKlineView.kLWidthOld;
                } else {
                    klineWidth = mKlineView.kLWidth * 1.5f;
                }
                if (klineWidth > mKlineView.maxKLwidth) {
                    klineWidth = mKlineView.maxKLwidth;
                }
                /*双击后缩放刷新*/
                mKlineView.setkLWidth(klineWidth, false);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            KLineGestureScollView mKlineView = mReference.get();
            if (mKlineView == null) {
                return false;
            }

            // A drag closes a tap-shown line but moves a locked one; with no line shown it scrolls
            // the chart.
            if (mKlineView.isShowIndicateLine) {
                if (!mKlineView.isLockIndicateLine) {
                    mKlineView.closeIndicateLine();
                } else {
                    mKlineView.onScroll(e2);
                }
            } else {
                // When the shared data list fits in horizontalNum there is nothing to scroll, and
                // the default handler's result is returned.
                if (ChartObserver.mDatas.size() <= mKlineView.horizontalNum) {
                    return super.onScroll(e1, e2, distanceX, distanceY);
                }
                mKlineView.onScrollTo(distanceX);
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            KLineGestureScollView mKlineView = mReference.get();
            if (mKlineView == null) {
                return false;
            }
            // A tap closes a locked line; otherwise the click listener may consume it by returning
            // true, else an unlocked line is shown at the tap.
            if (mKlineView.isShowIndicateLine && mKlineView.isLockIndicateLine) {
                mKlineView.closeIndicateLine();
            } else if (mKlineView.mOnClickSurfaceListener != null) {
                if (!mKlineView.mOnClickSurfaceListener.onKLClick()) {
                    mKlineView.showWindow(e, false);
                }
            } else {
                mKlineView.showWindow(e, false);
            }

            // Whenever a line is shown after the tap, the window is closed.
            if (mKlineView.isShowIndicateLine) {
                mKlineView.closeWindow();
            }
            return super.onSingleTapConfirmed(e);
        }
    }

    /**
     * 获取手速
     */
    private VelocityTracker getVelocityTracker() {
        // Obtained lazily and reused across events until recycleVelocityTracker releases it on a
        // normal release.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        return mVelocityTracker;
    }

    /**
     * 重置手速追踪
     */
    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * 显示windows
     */
    private void showWindow(MotionEvent e, boolean isLockIndicateLine) {
        // Same hit area as the double tap, but the right bound stops half a candle past the last
        // candle on screen. A hit cancels pending messages of what 1 on handler and places the
        // crosshair at the event.
        if (e.getX() > topRect.left && e.getX() < (lastX - offsetWidth) + kLWidth * 0.5f &&
                ((e.getY() > topRect.top && e.getY() < topRect.bottom) || (e.getY() > bottomRect.top && e.getY() < bottomRect.bottom))) {
            handler.removeMessages(1);
            this.isLockIndicateLine = isLockIndicateLine;
            this.isShowIndicateLine = true;
            onScroll(e);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping the fling here keeps computeScroll from driving offsetWidth after the view
        // leaves the window.
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        super.onDetachedFromWindow();
    }
}
