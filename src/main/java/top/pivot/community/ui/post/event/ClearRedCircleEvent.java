/*
 * Event payload holding a single index value.
 */
package top.pivot.community.ui.post.event;

public class ClearRedCircleEvent {
    public int index;

    public ClearRedCircleEvent(int index) {
        this.index = index;
    }
}
