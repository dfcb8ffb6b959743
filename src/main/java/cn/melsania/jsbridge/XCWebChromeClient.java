/*
 * A chrome client that holds the callback passed to any openFileChooser overload until a picker
 * result arrives. It also injects a local bridge script as page progress climbs. Subclasses supply
 * openFileContent, and the result must then be passed to onReceiveValue, which answers the
 * callback at most once.
 */
package cn.melsania.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeUtil;

public abstract class XCWebChromeClient extends WebChromeClient {
    private static final String TAG = "XCWebChromeClient";

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        openFileChooser(uploadMsg);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        openFileChooser(uploadMsg);
    }

    /**
     * Each overload ends here, replacing any earlier pending callback.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        this.mUploadMessage = uploadMsg;
    }

    public abstract void openFileContent();

    private ValueCallback<Uri> mUploadMessage;
    public static final int REQUEST_CODE=0x107;


    public void onReceiveValue(int resultCode, Intent intent) {

        if (null == mUploadMessage)
            return;
        // A cancelled pick or a missing intent is reported as null, so the page's chooser is still
        // answered.
        Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
                : intent.getData();
        mUploadMessage.onReceiveValue(result);
        // Cleared so that a second result cannot reach the same callback.
        mUploadMessage = null;

    }

    /**
     * Starts at 7, so the first injection needs progress of at least 80.
     */
    private int count=7;
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // inject the bridge script once per new tenth of progress above 70%
        if(newProgress>70&&newProgress/10>count){
            count++;
            BridgeUtil.webViewLoadLocalJs(view,"PivochainJSBridge.min.js");
        }
    }
}
