// Stand-in for the (forked) JsBridge library's com.github.lzyzsd.jsbridge.BridgeWebView (library not
// served by any registry). A page's message reaches the handler registered under its handlerName and the
// handler's answer goes back to the page's callback; the app's callHandler / send
// messages wait in the startup queue until the page has finished loading, then go straight to the page.
// The protocol is described in BridgeUtil.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private List<JSONObject> startupMessage = new ArrayList<>();
    private long uniqueId;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /** Called from every constructor; subclasses register their handlers here after super.init(). */
    public void init() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(generateBridgeWebViewClient());
    }

    protected BridgeWebViewClient generateBridgeWebViewClient() {
        return new BridgeWebViewClient(this);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) messageHandlers.put(handlerName, handler);
    }

    /** Calls the page's handler handlerName with data; its answer reaches callBack. */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        doSend(handlerName, data, callBack);
    }

    public void send(String data) {
        doSend(null, data, null);
    }

    public void send(String data, CallBackFunction callBack) {
        doSend(null, data, callBack);
    }

    private void doSend(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        try {
            if (handlerName != null) message.put("handlerName", handlerName);
            if (data != null) message.put("data", data);
            if (callBack != null) {
                String callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
                responseCallbacks.put(callbackId, callBack);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        queueMessage(message);
    }

    private void queueMessage(JSONObject message) {
        if (startupMessage != null) {
            startupMessage.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    /** Sends the startup messages kept until the page was ready; later messages go out at once. */
    void dispatchStartupMessages() {
        List<JSONObject> messages = startupMessage;
        startupMessage = null;
        if (messages != null) {
            for (JSONObject message : messages) dispatchMessage(message);
        }
    }

    void dispatchMessage(JSONObject message) {
        String json = message.toString().replace("\\", "\\\\").replace("'", "\\'").replace("%", "%25")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
        final String js = String.format(BridgeUtil.JS_HANDLE_MESSAGE, json);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadUrl(js);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    loadUrl(js);
                }
            });
        }
    }

    /** The page signalled queued messages: ask for them. */
    void flushMessageQueue() {
        if (Looper.myLooper() == Looper.getMainLooper()) loadUrl(BridgeUtil.JS_FETCH_QUEUE);
    }

    /** A pivochain://return/<function>/<data> address: the page's answer to a fetch. */
    void handlerReturnData(String url) {
        String rest = url.substring(BridgeUtil.RETURN_DATA.length());
        int slash = rest.indexOf('/');
        String function = slash < 0 ? rest : rest.substring(0, slash);
        String data = slash < 0 ? "" : rest.substring(slash + 1);
        if (BridgeUtil.FETCH_QUEUE.equals(function)) {
            try {
                handleQueue(URLDecoder.decode(data.replace("+", "%2B"), "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException ignored) {
            }
        }
    }

    private void handleQueue(String json) {
        JSONArray list;
        try {
            list = new JSONArray(json);
        } catch (JSONException e) {
            return;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject m = list.optJSONObject(i);
            if (m == null) continue;
            String responseId = m.optString("responseId", null);
            if (responseId != null) {
                CallBackFunction function = responseCallbacks.remove(responseId);
                if (function != null) function.onCallBack(stringValue(m, "responseData"));
                continue;
            }
            final String callbackId = m.optString("callbackId", null);
            CallBackFunction responseFunction = new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    if (callbackId == null) return;
                    JSONObject answer = new JSONObject();
                    try {
                        answer.put("responseId", callbackId);
                        answer.put("responseData", data);
                    } catch (JSONException e) {
                        return;
                    }
                    queueMessage(answer);
                }
            };
            String handlerName = m.optString("handlerName", null);
            BridgeHandler handler = handlerName != null ? messageHandlers.get(handlerName) : null;
            if (handler != null) handler.handler(stringValue(m, "data"), responseFunction);
        }
    }

    /** Data may come as a string or as a JSON value; handlers receive it as text. */
    private static String stringValue(JSONObject m, String key) {
        Object value = m.opt(key);
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }
}
