/*
 * Applies the settings in one static call. It can run again on the same view, because the user
 * agent suffix is replaced, not added a second time.
 */
package cn.melsania.jsbridge;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The settings every web view of the app starts with: script, DOM storage and databases on,
 * pages laid out to the screen width, mixed http/https content allowed as browsers do, and
 * " pivot/VERSION" added to the user agent so pages know the app and its version.
 */
public class WebInit {
    private static final String UA_APP = " pivot/";

    /**
     * chromeClient, when not null, becomes the view's chrome client (file choosing and the bridge
     * script loading on progress).
     */
    public static void init(WebView webView, XCWebChromeClient chromeClient, String appVersion) {
        if (webView == null) return;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDefaultTextEncodingName("utf-8");
        // setMixedContentMode exists only from API 21; older systems keep their own mixed-content
        // behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Everything from an earlier suffix on is cut, then the new suffix is added. For example,
        // 'X pivot/1.0' with appVersion 1.1 becomes 'X pivot/1.1'. Text after the old suffix is
        // dropped too.
        String userAgent = settings.getUserAgentString();
        if (userAgent == null) userAgent = "";
        int old = userAgent.indexOf(UA_APP);
        if (old >= 0) {
            userAgent = userAgent.substring(0, old);
        }
        settings.setUserAgentString(userAgent + UA_APP + appVersion);
        // A null chromeClient leaves the view's current chrome client in place.
        if (chromeClient != null) {
            webView.setWebChromeClient(chromeClient);
        }
    }
}
