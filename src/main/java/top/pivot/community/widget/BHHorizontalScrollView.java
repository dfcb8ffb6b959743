/*
 * Adds three things to a horizontal scroll view: it passes scroll changes to an optional listener,
 * turns single taps into clicks for a separate click listener, and keeps its parent from taking
 * the gesture when a drag pushes past the start or end. The touch handler decides whether a
 * gesture still counts as a click, and the GestureDetector reads that flag on tap-up. applySkin
 * sets the background color for day or night mode.
 */
package top.pivot.community.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;

import skin.support.widget.SkinCompatSupportable;

import top.pivot.SkinUtils;
import top.pivot.community.R;

public class BHHorizontalScrollView extends HorizontalScrollView implements SkinCompatSupportable {

    private OnScrollChanged mOnScrollChanged;
    private View.OnClickListener mOnClickListener;
    /**
     * Set on each press and cleared once a drag at an edge is consumed; a tap only becomes a click
     * while it is still true.
     */
    private boolean isClick;
    private float mStartY;
    private float mStartX;
    private GestureDetector mGestureDetector;

    public BHHorizontalScrollView(Context context) {
        super(context);
        init();
    }

    public BHHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BHHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The click goes to the listener set with setBHOnClickListener, not to the
                // standard View click listener.
                if (mOnClickListener != null&&isClick) {
                    mOnClickListener.onClick(BHHorizontalScrollView.this);
                }
                return super.onSingleTapUp(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return super.onSingleTapConfirmed(e);
            }
        });

    }

    public void setBHOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChanged != null) {
            mOnScrollChanged.onScroll(l, t, oldl, oldt);
        }
    }

    public void setOnBHScrollChangeListener(OnScrollChanged onScrollChanged) {
        mOnScrollChanged = onScrollChanged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Only the press position is kept; diffX is measured from it on every move, not from
            // the previous move.
            mStartX = ev.getX();
            mStartY = ev.getY();
            isClick = true;
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float x = ev.getX();

            float diffX = x - mStartX;

            // Start edge: when the view cannot scroll further left and the finger moves right, say
            // from x 100 to x 130 so diffX is 30, the parent is told not to intercept, the tap is
            // cancelled, and the event is consumed without reaching the scroll view or the gesture
            // detector.
            if (!canScrollHorizontally(-1) && diffX > 0) {
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                    isClick = false;
                    return true;
                }
            }
            // End edge, the mirror case: no more content to the right and the finger moves left,
            // so diffX is below 0.
            if (!canScrollHorizontally(1) && diffX < 0) {
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                    isClick = false;
                    return true;
                }
            }
        }
        if(mGestureDetector != null){
            // The detector sees every event not consumed above, which is how onSingleTapUp fires
            // for a plain tap.
            mGestureDetector.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    @Override public void applySkin() {
        // Day mode uses color CB and night mode uses CB_night, as reported by
        // SkinUtils.isNightMode.
        if (!SkinUtils.isNightMode()) {
            setBackgroundColor(getResources().getColor(R.color.CB));
        } else {
            setBackgroundColor(getResources().getColor(R.color.CB_night));
        }
    }

    public interface OnScrollChanged {
        void onScroll(int l, int t, int oldl, int oldt);
    }
}
