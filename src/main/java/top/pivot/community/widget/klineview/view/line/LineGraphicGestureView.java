/*
 * Adds touch handling to the inherited line chart: taps, long presses and horizontal drags move an
 * indicator to the nearest data point by setting indicateNum and isShowIndicateLine and redrawing.
 * dispatchTouchEvent claims horizontal drags from the parent while letting vertical ones through.
 * It passes the events it keeps to a GestureDetector, whose listener handles taps and long
 * presses.
 */
package top.pivot.community.widget.klineview.view.line;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * <p>描述：带手势触摸操作（点击、长按、移动）的折线图</p>
 */
public class LineGraphicGestureView extends LineGraphicView {

    /**
     * Created in the constructor and fed from dispatchTouchEvent.
     */
    protected GestureDetector mGestureDetector;


    public LineGraphicGestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(mContext, new GestureListener());
    }

    /**
     * Position of the last down event, used to decide whether a move is mostly horizontal.
     */
    private float mDownPosX = 0, mDownPosY = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float mX = ev.getX();
        float mY = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownPosX = mX;
                mDownPosY = mY;
                break;
            case MotionEvent.ACTION_MOVE:
                // A move that is more horizontal than vertical, or any move while the indicator is
                // showing, keeps the gesture in this view. Otherwise the parent may intercept, and
                // returning false leaves that move unhandled by both this view and the detector.
                if (Math.abs((mX - mDownPosX)) > Math.abs(mY - mDownPosY) || isShowIndicateLine) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    onScroll(ev);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Lifting after a long-press drag hides the indicator. Returning false keeps this
                // up event away from the gesture detector, which gets a cancel instead.
                if (isShowIndicateLine) {
                    isShowIndicateLine = false;
                    invalidate();
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    mGestureDetector.onTouchEvent(cancel);
                    cancel.recycle();
                    return false;
                }
                break;
        }
        mGestureDetector.onTouchEvent(ev);
        return true;
    }

    /**
     * 手势监听类
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public void onLongPress(MotionEvent e) {
            // A long press turns the indicator on at the press point; later moves then follow it
            // through dispatchTouchEvent.
            isShowIndicateLine = true;
            LineGraphicGestureView.this.onScroll(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            //手指离开屏幕时隐藏指示线
            if (isShowIndicateLine) {
                isShowIndicateLine = false;
                invalidate();
            }
            return super.onSingleTapUp(e);
        }

        /**
         * 点击事件
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Hides an indicator that is showing; otherwise places it at the tapped point.
            if (isShowIndicateLine) {
                isShowIndicateLine = false;
                invalidate();
            } else {
                LineGraphicGestureView.this.onScroll(e);
            }
            return super.onSingleTapConfirmed(e);
        }
    }

    /**
     * 触摸点变化
     */
    private void onScroll(MotionEvent e) {
        float x = e.getX();
        if (mPointsList.size() > 0) {
            Point[] points1 = mPointsList.get(0);
            // Only the first series sets the spacing. With a single point the division is by zero,
            // and every touch then maps to index 0.
            float paddingX = coordinateRect.width() / (points1.length - 1);
            // Points are evenly spaced, so the nearest index is the offset divided by the spacing,
            // rounded. Indices outside the points are ignored.
            int i = (int) Math.rint((x - coordinateRect.left) / paddingX);
            // Example: left 10, spacing 20 and a touch at x 45 give rint(1.75) = 2. A touch that
            // maps outside the points leaves the indicator as it was.
            if (i >= 0 && i < points1.length) {
                isShowIndicateLine = true;
                indicateNum = i;
                invalidate();
            }
        }
    }

}
