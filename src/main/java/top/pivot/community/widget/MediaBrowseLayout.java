/*
 * Frame layout that watches each touch gesture passing through it. When over-scroll is enabled, a
 * vertical drag longer than the system touch slop makes it call the hosting activity's
 * onBackPressed.
 */
package top.pivot.community.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MediaBrowseLayout extends FrameLayout {
  private boolean isOverScroll;
  private int mTouchSlop;
  private float startY;

  public MediaBrowseLayout(Context context) {
    super(context);
    init();
  }

  public MediaBrowseLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public MediaBrowseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    ViewConfiguration conf = ViewConfiguration.get(getContext());
    mTouchSlop = conf.getScaledTouchSlop();
  }

  public void setOverScroll(boolean overScroll) {
    this.isOverScroll = overScroll;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        startY = ev.getY();
        break;
      case MotionEvent.ACTION_UP:
        float y = ev.getY();
        // Example: with a slop of 24 px, a down at y=100 and an up at y=130 give 30 > 24, so back
        // is pressed, and a drag in either direction counts. The context must be an Activity or
        // the cast throws.
        if (Math.abs(y - startY) > mTouchSlop && isOverScroll) {
          ((Activity) getContext()).onBackPressed();
        }
        break;
      default:
        break;
    }
    // Every event, the closing up included, is still dispatched to the children as usual.
    return super.dispatchTouchEvent(ev);
  }
}
