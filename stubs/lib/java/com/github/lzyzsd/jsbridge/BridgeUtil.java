// Stand-in for the JsBridge library's com.github.lzyzsd.jsbridge.BridgeUtil (library not served by any
// registry). Holds the bridge protocol: the page queues its messages and signals
// pivochain://__QUEUE_MESSAGE__/; the app fetches them with WebViewJavascriptBridge._fetchQueue(), which
// answers pivochain://return/_fetchQueue/<url-encoded JSON array>; the app sends a message (or the answer
// to one) with WebViewJavascriptBridge._handleMessageFromNative('<JSON>'). A message carries handlerName,
// data and callbackId; an answer carries responseId and responseData.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BridgeUtil {
    public static final String SCHEME = "pivochain://";
    public static final String RETURN_DATA = SCHEME + "return/";
    public static final String QUEUE_HAS_MESSAGE = SCHEME + "__QUEUE_MESSAGE__/";
    public static final String FETCH_QUEUE = "_fetchQueue";
    public static final String JS_OBJECT = "WebViewJavascriptBridge";
    public static final String JS_FETCH_QUEUE = "javascript:" + JS_OBJECT + "._fetchQueue();";
    public static final String JS_HANDLE_MESSAGE = "javascript:" + JS_OBJECT + "._handleMessageFromNative('%s');";

    /** The page side of the bridge; defines window.WebViewJavascriptBridge once per page. */
    public static final String BRIDGE_JS = "(function(){if(window." + JS_OBJECT + ")return;"
            + "var queue=[],handlers={},callbacks={},uid=0,frame=document.createElement('iframe');"
            + "frame.style.display='none';document.documentElement.appendChild(frame);"
            + "function send(m,cb){if(cb){var id='cb_'+(++uid)+'_'+new Date().getTime();callbacks[id]=cb;m.callbackId=id;}"
            + "queue.push(m);frame.src='" + QUEUE_HAS_MESSAGE + "';}"
            + "var bridge={init:function(h){bridge._messageHandler=h;},"
            + "registerHandler:function(n,h){handlers[n]=h;},"
            + "callHandler:function(n,d,cb){send({handlerName:n,data:d},cb);},"
            + "send:function(d,cb){send({data:d},cb);},"
            + "_fetchQueue:function(){var s=JSON.stringify(queue);queue=[];"
            + "frame.src='" + RETURN_DATA + FETCH_QUEUE + "/'+encodeURIComponent(s);},"
            + "_handleMessageFromNative:function(s){var m=JSON.parse(s);setTimeout(function(){"
            + "if(m.responseId){var c=callbacks[m.responseId];delete callbacks[m.responseId];if(c)c(m.responseData);return;}"
            + "var r=m.callbackId?function(d){send({responseId:m.callbackId,responseData:d});}:function(){};"
            + "var h=m.handlerName?handlers[m.handlerName]:bridge._messageHandler;if(h)h(m.data,r);},0);}};"
            + "window." + JS_OBJECT + "=bridge;var e=document.createEvent('Events');"
            + "e.initEvent('WebViewJavascriptBridgeReady');e.bridge=bridge;document.dispatchEvent(e);})();";

    /** Runs a script from the app's assets in the page; the built-in bridge script when the asset is absent. */
    public static void webViewLoadLocalJs(WebView view, String path) {
        String js = assetFileToString(view, path);
        view.loadUrl("javascript:" + (js != null ? js : BRIDGE_JS));
    }

    public static void webViewLoadJs(WebView view) {
        view.loadUrl("javascript:" + BRIDGE_JS);
    }

    private static String assetFileToString(WebView view, String path) {
        InputStream in = null;
        try {
            in = view.getContext().getAssets().open(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
