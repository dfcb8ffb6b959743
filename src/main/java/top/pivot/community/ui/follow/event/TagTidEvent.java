/*
 * Wraps a single tid string set by its constructor.
 */
package top.pivot.community.ui.follow.event;

public class TagTidEvent {
    public String tid;

    public TagTidEvent(String tid) {
        this.tid = tid;
    }
}
