// Stand-in for the SwipeBackHelper library's com.jude.swipbackhelper.SwipeBackPage (library not served by
// any registry): the swipe settings of one activity. A drag that starts at the left edge moves the page
// with the finger; released past a third of the width (or flung right) it finishes the activity.
package com.jude.swipbackhelper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackPage {
    final Activity mActivity;
    private boolean mEnable = true;
    private float mEdgePercent = 0.1f;
    private float mSensitivity = 0.5f;
    private boolean mRelate;
    private float mRelateOffset = 0.5f;
    private SwipeLayout mLayout;

    SwipeBackPage(Activity activity) {
        mActivity = activity;
    }

    void onPostCreate() {
        if (mLayout != null) return;
        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        if (decor.getChildCount() == 0) return;
        View content = decor.getChildAt(0);
        decor.removeView(content);
        mLayout = new SwipeLayout(mActivity);
        mLayout.addView(content);
        decor.addView(mLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public SwipeBackPage setSwipeBackEnable(boolean enable) {
        mEnable = enable;
        return this;
    }

    public SwipeBackPage setSwipeEdgePercent(float percent) {
        mEdgePercent = percent;
        return this;
    }

    /** 0..1: the higher, the slower a fling may be and still close the page. */
    public SwipeBackPage setSwipeSensitivity(float sensitivity) {
        mSensitivity = sensitivity;
        return this;
    }

    /** Whether the page beneath moves along (by the relate offset) while this one is dragged. */
    public SwipeBackPage setSwipeRelateEnable(boolean enable) {
        mRelate = enable;
        return this;
    }

    public SwipeBackPage setPageTranslucent(boolean translucent) {
        // Changes nothing here; the library's setPageTranslucent converts the activity's window to
        // or from translucent.
        return this;
    }

    private void moveRelated(float fraction) {
        if (!mRelate) return;
        SwipeBackPage pre = SwipeBackHelper.getPrePage(this);
        if (pre == null || pre.mLayout == null) return;
        pre.mLayout.setTranslationX(fraction >= 1f || fraction <= 0f ? 0f
                : -pre.mLayout.getWidth() * mRelateOffset * (1f - fraction) * 0.5f);
    }

    /**
     * Moves only the content; the library's swipe layout also draws an edge shadow and a dimming
     * scrim over the page beneath.
     */
    private final class SwipeLayout extends FrameLayout {
        private final int mTouchSlop;
        private final float mMinFling;
        private float mDownX;
        private float mDownY;
        private boolean mTracking;
        private boolean mDragging;
        private VelocityTracker mVelocity;

        SwipeLayout(Context context) {
            super(context);
            ViewConfiguration config = ViewConfiguration.get(context);
            mTouchSlop = config.getScaledTouchSlop();
            mMinFling = config.getScaledMinimumFlingVelocity();
        }

        private View content() {
            return getChildCount() > 0 ? getChildAt(0) : null;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (!mEnable || content() == null) return false;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    mTracking = mDownX <= getWidth() * mEdgePercent;
                    mDragging = false;
                    if (mTracking) track(ev);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mTracking) {
                        track(ev);
                        float dx = ev.getX() - mDownX;
                        if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) mDragging = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mTracking = false;
                    break;
                default:
                    break;
            }
            return mDragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            View content = content();
            if (!mDragging || content == null) return mTracking;
            track(ev);
            float dx = Math.max(0f, ev.getX() - mDownX);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    content.setTranslationX(dx);
                    moveRelated(dx / Math.max(1, getWidth()));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mVelocity.computeCurrentVelocity(1000);
                    float velocity = mVelocity.getXVelocity();
                    boolean close = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && (dx > getWidth() / 3f || velocity > mMinFling * 20 * (1.01f - mSensitivity));
                    settle(content, close);
                    mDragging = false;
                    mTracking = false;
                    mVelocity.recycle();
                    mVelocity = null;
                    break;
                default:
                    break;
            }
            return true;
        }

        private void track(MotionEvent ev) {
            if (mVelocity == null) mVelocity = VelocityTracker.obtain();
            mVelocity.addMovement(ev);
        }

        private void settle(View content, final boolean close) {
            content.animate().translationX(close ? getWidth() : 0f).setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            moveRelated(close ? 1f : 0f);
                            if (close && !mActivity.isFinishing()) {
                                mActivity.finish();
                                mActivity.overridePendingTransition(0, 0);
                            }
                        }
                    }).start();
        }
    }
}
