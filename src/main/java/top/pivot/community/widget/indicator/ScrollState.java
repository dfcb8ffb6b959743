/*
 * Named int codes for the idle, dragging and settling scroll states; interface fields are
 * implicitly static final.
 */
package top.pivot.community.widget.indicator;

public interface ScrollState {
    int SCROLL_STATE_IDLE = 0;
    int SCROLL_STATE_DRAGGING = 1;
    int SCROLL_STATE_SETTLING = 2;
}
