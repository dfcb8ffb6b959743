// Stand-in for the (forked) JsBridge library's com.github.lzyzsd.jsbridge.BridgeWebViewClient (library not
// served by any registry): takes the bridge's pivochain://return/ and pivochain://__QUEUE_MESSAGE__/
// addresses, lets subclasses take other addresses through processUrl, and once a page has finished
// loading injects the bridge script and sends the queued startup messages.
package com.github.lzyzsd.jsbridge;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) return false;
        if (url.startsWith(BridgeUtil.RETURN_DATA)) {
            webView.handlerReturnData(url);
            return true;
        }
        if (url.startsWith(BridgeUtil.QUEUE_HAS_MESSAGE)) {
            webView.flushMessageQueue();
            return true;
        }
        try {
            if (processUrl(view, url)) return true;
        } catch (Exception e) {
            return false;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    /** A non-bridge address about to load; true when the subclass has handled it and it must not load. */
    protected boolean processUrl(WebView webView, String url) throws Exception {
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        BridgeUtil.webViewLoadJs(view);
        webView.dispatchStartupMessages();
    }
}
