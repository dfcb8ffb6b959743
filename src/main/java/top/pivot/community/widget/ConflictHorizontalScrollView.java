/*
 * Makes a horizontal scroller give up a gesture that moves more vertically than horizontally. Each
 * touch down records the start point; each move compares the absolute offsets from that point.
 * When the vertical offset is larger, the parent is allowed to intercept again and the event is
 * not consumed; otherwise BHHorizontalScrollView handles it.
 */
package top.pivot.community.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

/**
 * 
 * 解决滑动冲突的HorizontalScrollView
 * 
 * 当横向滑动的距离小于纵向滑动的距离时，不处理该滑动，交给父View
 * 
 */
public class ConflictHorizontalScrollView extends BHHorizontalScrollView{
	private float mDownPosX = 0;
	private float mDownPosY = 0;

    public ConflictHorizontalScrollView(Context paramContext) {
		super(paramContext);
	}

    public ConflictHorizontalScrollView(Context paramContext,
                                        AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

    public ConflictHorizontalScrollView(Context paramContext,
                                        AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final float x = ev.getX();
		final float y = ev.getY();
		switch (ev.getAction()) {
		// The down point is the reference for every later move in the same gesture.
		case MotionEvent.ACTION_DOWN:
			mDownPosX = x;
			mDownPosY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaX = Math.abs(x - mDownPosX);
			final float deltaY = Math.abs(y - mDownPosY);
			// 纵向滑动距离更大时不拦截，交给父View处理
			if (deltaX < deltaY) {
				ViewParent parent = getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(false);
				}
				// Returning false leaves the event unconsumed so the parent can take the vertical
				// scroll.
				return false;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
