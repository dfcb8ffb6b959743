/*
 * Holds one socket event as a status code (open 1, message 2, close 3 or error 4) plus its string
 * data.
 */
package top.pivot.community.socket.event;

public class WSJSEvent {

    public static final int STATUS_OPEN = 1;
    public static final int STATUS_MESSAGE = 2;
    public static final int STATUS_CLOSE = 3;
    public static final int STATUS_ERROR = 4;

    public int ws_status;
    public String data;

    public WSJSEvent(int status, String data) {
        this.ws_status = status;
        this.data = data;
    }
}
