/*
 * Overrides the bridge view's client factory method so every instance uses XCClient. The three
 * constructors only pass through, for creating the view in code or from XML.
 */
package cn.melsania.jsbridge;

import android.content.Context;
import android.util.AttributeSet;

import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

/**
 * A bridge web view whose pages are loaded through XCClient: links that are not http(s), or
 * that download, are kept from the page.
 */
public class XCWebView extends com.github.lzyzsd.jsbridge.BridgeWebView {

    public XCWebView(Context context) {
        super(context);
    }

    public XCWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XCWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected BridgeWebViewClient generateBridgeWebViewClient() {
        // The view is passed in, as BridgeWebViewClient's constructor takes the bridge view.
        return new XCClient(this);
    }
}
