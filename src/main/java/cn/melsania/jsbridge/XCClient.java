/*
 * A WebView client for the bridge view that sorts URLs by prefix and content in processUrl and
 * cancels any load that hits an SSL error. It also has helpers that split a URL query string into
 * a key/value map.
 */
package cn.melsania.jsbridge;

import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

import java.util.HashMap;

public class XCClient extends BridgeWebViewClient {
    /**
     * Shared by all instances and filled once by the static block with a one-day cache lifetime
     * (24 * 3600 = 86400 seconds).
     */
    private static HashMap<String, String> headers = new HashMap<String, String>();

    static {
        headers.put("Cache-Control", "max-age=" + 24 * 3600);

    }

    public XCClient(XCWebView webView) {
        super(webView);
    }

    @Override
    protected boolean processUrl(WebView webView, String url) throws Exception {
        // Any URL not starting with "http", such as a custom scheme, returns true here; "https"
        // passes this check because it starts with "http".
        if (!url.startsWith("http")) {
            return true;
        }

        // Matches "download" anywhere in the URL, including its path and query.
        if (url.contains("download")) {
            return true;
        }
        return false;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling refuses the certificate error, so the page stops loading rather than
        // proceeding.
        if (handler != null) handler.cancel();
    }

    private void processUri(Uri uri, WebView view) throws Exception {
        String authority =uri.getHost();
        HashMap<String, String> map =getQueryMap(uri.getQuery());
        // throws on a missing host
        authority.hashCode();
        dispatchIntent(map, view);
    }

    /**
     * Example: "a=1&b" gives {a=1, b=""}; a lone "k" with neither "&" nor "=" gives an empty map,
     * as does a null or empty query.
     */
    private HashMap<String, String> getQueryMap(String query) {
        HashMap<String, String> map = new HashMap<>();
        if(TextUtils.isEmpty(query)){
            return map;
        }
        if (query.contains("&")) {
            String[] querys = query.split("&");
            for (String querryKey : querys) {
                splitValue(map, querryKey);
            }
        } else if(query.contains("=")){
            splitValue(map, query);
        }
        return map;
    }
    void splitValue(HashMap<String,String> map, String kv){
        // Only the first two pieces count, so "a=1=2" stores a as "1"; a repeated key keeps its
        // last value.
        String[] kvs =kv.split("=");
        map.put(kvs[0], kvs.length > 1 ? kvs[1] : "");
    }

    private void dispatchIntent(HashMap<String, String> map, WebView view) {
    }

    String nullable(String value){

        return value==null?"":value;
    }
}
