// Stand-in for the forked subsampling-scale-image-view's com.davemorrissey.labs.subscaleview.OnOverScrollListener
// (only this interface; the served subsampling-scale-image-view 3.10.0 provides the rest).
package com.davemorrissey.labs.subscaleview;

/** Told when the image starts (true) or stops (false) being dragged past its edge. */
public interface OnOverScrollListener {
    void onOverScroll(boolean isOverScroll);
}
