/*
 * Keeps one shared BHWebView, inflated from R.layout.webview with the application context and set
 * up for the JS bridge, and lets one listener pair at a time follow it. setClientListener installs
 * the load and height listeners. The nested client forwards page-finished and load-error events to
 * the first, and the Mobile object exposed to page script as "mobile" forwards reported heights to
 * the second. clear() drops both listeners but keeps the web view for the next user.
 */
package top.pivot.community.utils;

import android.net.http.SslError;
import android.view.LayoutInflater;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import cn.melsania.jsbridge.WebInit;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

import top.pivot.community.AppController;
import top.pivot.community.R;
import top.pivot.community.webview.BHWebView;

public class WebViewInstance {

    private BHWebView mWebView;
    private static WebViewInstance sInstance;
    private WebViewClientIntertface mWebViewClientIntertface;
    private WebViewHeightIntertface mWebViewHeightIntertface;

    /**
     * The client is set before WebInit.init and the JavaScript interface is added last; inflating
     * with the application context keeps the static view from being tied to any one Activity.
     */
    private WebViewInstance() {
        mWebView = (BHWebView) LayoutInflater.from(AppController.getAppContext())
                .inflate(R.layout.webview, null);

        mWebView.setWebViewClient(new MyWebViewClient(mWebView));
        WebInit.init(mWebView, null, "2.0.6");
        mWebView.addJavascriptInterface(new Mobile(), "mobile");
    }

    /**
     * Created lazily on the first call and reused afterwards, so every caller shares the same web
     * view and listeners.
     */
    public static WebViewInstance getInstance() {
        if (sInstance == null)
            sInstance = new WebViewInstance();
        return sInstance;
    }

    public BHWebView getWebView() {
        return mWebView;
    }

    class MyWebViewClient extends BridgeWebViewClient {

        public MyWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The listener fields are read when the event fires, so events after clear() reach
            // nobody.
            if (mWebViewClientIntertface != null) {
                mWebViewClientIntertface.onPageFinished();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (mWebViewClientIntertface != null) {
                mWebViewClientIntertface.onReceivedError();
            }
        }

        /**
         * Unlike the two overrides above, this one does not call the listener's
         * onReceivedSslError.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default handling cancels the load on an invalid certificate
            super.onReceivedSslError(view, handler, error);
        }
    }

    /**
     * Replaces both listeners at once; passing null for either turns that callback off.
     */
    public void setClientListener(WebViewClientIntertface intertface,
            WebViewHeightIntertface webViewHeightIntertface) {
        mWebViewClientIntertface = intertface;
        mWebViewHeightIntertface = webViewHeightIntertface;
    }

    public class Mobile {

        /**
         * Called by page script as mobile.onGetWebContentHeight; it runs on the WebView's bridge
         * thread, not the main thread, and currentUrl is not used.
         */
        @JavascriptInterface
        public void onGetWebContentHeight(String currentUrl, int height) {
            if (mWebViewHeightIntertface != null) {
                mWebViewHeightIntertface.onGetHeight(height);
            }
        }
    }

    public void clear() {
        mWebViewClientIntertface = null;
        mWebViewHeightIntertface = null;
    }

}
