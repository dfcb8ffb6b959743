/*
 * An empty subclass of the platform's WebChromeClient that WebActivity extends anonymously.
 */
package top.pivot.community.webview;

import android.webkit.WebChromeClient;

public class BHChromeClient extends WebChromeClient {
}
