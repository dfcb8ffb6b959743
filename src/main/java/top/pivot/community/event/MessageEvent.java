package top.pivot.community.event;

/**
 * A plain message to the home screen; msg 1 opens the create-post sheet.
 */
public class MessageEvent {
    public int msg;

    public MessageEvent(int msg) {
        this.msg = msg;
    }
}
