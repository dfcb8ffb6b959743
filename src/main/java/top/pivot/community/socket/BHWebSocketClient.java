/*
 * Keeps one WebSocket connection whose subscription, a set of message types plus extra args, is
 * sent as a JSON payload on each change and again after each reopen. Subscription changes, writes,
 * heartbeat pings and reconnect attempts run on the BHHandlerThread queue. Payloads built while
 * the socket is not open wait in dataList until onOpen. Incoming binary frames are
 * gzip-decompressed and passed to the listener, and through EventBus to web-page subscribers of
 * that message type. A close starts a reconnect loop with doubling delays that only a successful
 * open stops.
 */
package top.pivot.community.socket;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import top.pivot.community.accont.AccountManager;
import top.pivot.community.socket.event.WSJSEvent;
import top.pivot.community.utils.AppInstances;

public class BHWebSocketClient extends WebSocketClient {
    /**
     * Heartbeat period in ms; the constructor replaces the 30 s default with the config's hb
     * seconds, so hb 20 gives 20000.
     */
    private int hearTime = 30 * 1000;
    /**
     * Retry counter read by getRetryTime; onOpen resets it to 0.
     */
    private int mRetry;
    private String writeData;
    private static BHWebSocketClient instance;
    /**
     * True while reConnectRunnable's loop is running, so onClose does not start a second loop;
     * onOpen clears it.
     */
    private boolean isReConnect;
    /**
     * Stays 0 until connect() is called; ConnectionManager.start reads that 0 as a client that was
     * never started.
     */
    private int mCurState;
    private Set<Integer> subArray = new HashSet<>();
    public static Set<Integer> jsSubArray = new HashSet<>();
    public static JSONObject argObject = new JSONObject();
    List<String> dataList = new ArrayList<>();
    public static final int STATE_CONNECTING = 0x01;
    public static final int STATE_OPEN = 0x02;
    public static final int STATE_CLOSE = 0x03;
    public static final int STATE_ERROR = 0x04;

    public WSOnMessageListener onMessageListener;

    private BHWebSocketClient() {
        super(URI.create("wss://" + AppInstances.configJson.ws.url));
        hearTime = AppInstances.configJson.ws.hb * 1000;
    }

    public static BHWebSocketClient instance() {
        if (instance == null) {
            instance = new BHWebSocketClient();
        }
        return instance;
    }

    public void setOnMessageListener(WSOnMessageListener onMessageListener) {
        this.onMessageListener = onMessageListener;
    }

    @Override
    public void reconnect() {
        super.reconnect();
    }

    @Override
    public void connect() {
        super.connect();
        mCurState = STATE_CONNECTING;
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Log.d("WebSocket", "onOpen");
        mCurState = STATE_OPEN;
        // The heartbeat is posted with no delay, so the first ping goes out right after open and
        // then every hearTime.
        BHHandlerThread.getInstance().post(heartRunnable);
        mRetry = 0;
        // Stops a pending reconnect attempt; with mRetry back at 0, the next failure waits 2 s
        // again.
        BHHandlerThread.getInstance().remove(reConnectRunnable);
        isReConnect = false;
        EventBus.getDefault().post(new WSJSEvent(1, null));
        // Payloads built while not open are flushed here in order, then dropped. A reopened
        // connection with nothing pending gets the current subscription again.
        if (dataList.isEmpty() && !subArray.isEmpty()) {
            dataList.add(createData());
        }
        if (!dataList.isEmpty()) {
            for (String data : dataList) {
                send(data);
            }
            dataList.clear();
        }
    }

    @Override
    public void onMessage(ByteBuffer bytes) {
        super.onMessage(bytes);
        // Binary frames carry gzip-compressed text; array() hands over the whole backing array of
        // the buffer.
        dispatchData(GZIPUtil.decompressForGzip(bytes.array()));
    }

    @Override
    public void onMessage(String message) {
        // Text frames are only logged, never dispatched.
        Log.d("WebSocket", "onMessage --- " + message);
    }

    //断开也会调用
    @Override
    public void onClose(int code, String reason, boolean remote) {
        Log.d("WebSocket", "onClose --- " + code + "---" + reason);
        mCurState = STATE_CLOSE;
        // The heartbeat stops. The reconnect loop starts only if none is running, since each
        // reconnect() inside the loop can end in another onClose.
        BHHandlerThread.getInstance().remove(heartRunnable);
        if (!isReConnect)
            BHHandlerThread.getInstance().postDelayed(reConnectRunnable, getRetryTime());
        EventBus.getDefault().post(new WSJSEvent(STATE_CLOSE, reason));
    }

    @Override
    public void onError(Exception ex) {
        Log.d("WebSocket", "onError --- " + ex.getMessage());
        mCurState = STATE_ERROR;
        // No retry is scheduled here; only onClose starts the reconnect loop.
        EventBus.getDefault().post(new WSJSEvent(STATE_ERROR, ex.getMessage()));
    }

    private void dispatchData(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        Log.d("WebSocket", data);
        // The listener gets every non-empty message, whatever its type.
        if (onMessageListener != null) {
            onMessageListener.onMessage(data);
        }
        // A web page's subscriptions (subWSService) get the messages of their types.
        if (!jsSubArray.isEmpty()) {
            try {
                JSONObject obj = JSONObject.parseObject(data);
                // getIntValue gives 0 when msg_type is missing, so such messages reach web-page
                // subscribers only if they subscribed type 0; parse errors are ignored.
                if (obj != null && jsSubArray.contains(obj.getIntValue("msg_type"))) {
                    EventBus.getDefault().post(new WSJSEvent(WSJSEvent.STATUS_MESSAGE, data));
                }
            } catch (Exception e) {
            }
        }
    }

    private Runnable reConnectRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // The flag is set before reconnect() so the onClose this may cause does not start
                // a parallel loop; the attempt reposts itself with a longer delay until onOpen
                // removes it.
                isReConnect = true;
                reconnect();
                Log.d("WebSocket", "reconnect");
                BHHandlerThread.getInstance().postDelayed(reConnectRunnable, getRetryTime());
            } catch (Exception e) {

            }
        }
    };

    private Runnable subRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                String data = createData();
                Log.d("WebSocket", data);
                // Sends at once when open, else queues for onOpen to flush, so a change made while
                // disconnected is kept.
                if (mCurState == STATE_OPEN) {
                    send(data);
                } else {
                    dataList.add(data);
                }
            } catch (Exception e) {

            }
        }
    };

    private Runnable heartRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                Log.d("WebSocket", "heartbeat");
                // Rescheduled before sendPing so a failing ping still keeps the heartbeat chain
                // going; the failure itself calls reconnect().
                BHHandlerThread.getInstance().postDelayed(heartRunnable, hearTime);
                sendPing();
            } catch (Exception e) {
                reconnect();
            }
        }
    };

    private long getRetryTime() {
        // mRetry grows first, so the delays are 2 s, 4 s, 8 s, 16 s, 32 s, then 60 s from the
        // sixth retry on, because 2^6 = 64 s is over the cap.
        mRetry++;
        double v = Math.pow(2, mRetry);
        long time = (long) Math.min(60 * 1000, v * 1000);
        Log.d("HEARE_TIME", String.valueOf(time / 1000));
        return time;
    }

    public void addSub(int type, String arg) {
        // Duplicate types collapse in the set. A non-empty arg adds its keys to the stored args,
        // replacing only keys of the same name, so the args of an earlier subscription stay.
        subArray.add(type);
        if (!TextUtils.isEmpty(arg))
            argObject.putAll(JSONObject.parseObject(arg));
        BHHandlerThread.getInstance().post(subRunnable);
    }

    public void write(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        // Queued behind earlier subscription changes, so the payload builds on the latest
        // subscription.
        BHHandlerThread.getInstance().post(new Runnable() {

            @Override
            public void run() {
                try {
                    // The current subscription payload is the base and data's keys overwrite it,
                    // so data {"m_types":[5]} replaces the type list for this one send only.
                    // Nothing is queued: if send fails, the exception is swallowed and data is
                    // lost.
                    JSONObject subObject = JSONObject.parseObject(createData());
                    JSONObject obj = JSONObject.parseObject(data);
                    if (obj != null) {
                        Set<String> set = obj.keySet();
                        if (set != null) {
                            for (String key : set) {
                                subObject.put(key, obj.get(key));
                            }
                        }
                    }
                    send(subObject.toJSONString());
                } catch (Exception e) {

                }
            }
        });
    }

    public void removeSub(int type) {
        subArray.remove(Integer.valueOf(type));
        // Every arg is cleared, not just those added with this type, so the remaining
        // subscriptions lose their args until addSub adds them again.
        argObject.clear();
        BHHandlerThread.getInstance().post(subRunnable);
    }

    /**
     * Builds {"uid":id,"m_types":[...]} and then copies each arg over it, so an arg named uid or
     * m_types replaces those. With types {3} and args {"k":"v"} the result is
     * {"uid":id,"m_types":[3],"k":"v"}.
     */
    private String createData() {
        JSONObject obj = new JSONObject();
        obj.put("uid", AccountManager.getInstance().getId());
        JSONArray array = new JSONArray();
        for (Object sub : subArray) {
            array.add(sub);
        }
        obj.put("m_types", array);
        if (argObject != null) {
            Set<String> set = argObject.keySet();
            if (set != null) {
                for (String key : set) {
                    obj.put(key, argObject.get(key));
                }
            }
        }
        return obj.toJSONString();
    }

    public int getCurState() {
        return mCurState;
    }
}
