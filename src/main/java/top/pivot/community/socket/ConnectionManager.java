/*
 * Gate in front of BHWebSocketClient: start connects the singleton once a config with a ws url
 * exists, and the sub and write calls forward to the client only when a ws section is configured.
 */
package top.pivot.community.socket;

import android.text.TextUtils;
import android.util.Log;

import org.java_websocket.WebSocket;

import top.pivot.community.utils.AppInstances;

public class ConnectionManager {

    private static ConnectionManager instance;
    private static ConnectionThread mThread;
    private boolean isStart;

    private ConnectionManager() {

    }

    public static ConnectionManager instance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    public void start() {
        // isStart turns true only after the try block runs without throwing; a missing config
        // returns early, so a later call tries again.
        if (isStart) {
            return;
        }
        if (AppInstances.configJson == null || AppInstances.configJson.ws == null || TextUtils.isEmpty(AppInstances.configJson.ws.url)) {
            return;
        }
        try {
            WebSocket.READYSTATE state = BHWebSocketClient.instance().getReadyState();
            Log.d("WebSocket", "getReadyState() = " + state);
            // Connects only a client that was never started: the library still reports
            // NOT_YET_CONNECTED and mCurState is still 0.
            if (state.equals(WebSocket.READYSTATE.NOT_YET_CONNECTED) && BHWebSocketClient.instance().getCurState() == 0) {
                Log.d("WebSocket", "---初始化WebSocket客户端---");
                BHWebSocketClient.instance().connect();
            }
            isStart = true;
        } catch (Exception e) {

        }
    }

    public void addSub(int type, String arg) {
        if (AppInstances.configJson.ws != null)
            BHWebSocketClient.instance().addSub(type, arg);
    }

    public void removeSub(int type) {
        if (AppInstances.configJson.ws != null) {
            BHWebSocketClient.instance().removeSub(type);
            // Removing any subscription also detaches the message listener, whatever types are
            // left.
            BHWebSocketClient.instance().setOnMessageListener(null);
        }
    }

    public void write(String data) {
        if (AppInstances.configJson.ws != null) {
            BHWebSocketClient.instance().write(data);
        }
    }

}
