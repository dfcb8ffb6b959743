/*
 * Event payload pairing a pid string with an integer action code.
 */
package top.pivot.community.ui.post.event;

public class FlashBBEvent {
    public String pid;
    public int action;

    public FlashBBEvent(String pid, int action) {
        this.pid = pid;
        this.action = action;
    }
}
