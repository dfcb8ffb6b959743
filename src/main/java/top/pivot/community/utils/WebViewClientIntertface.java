/*
 * Callbacks for page load finished, load error and SSL error events.
 */
package top.pivot.community.utils;

public interface WebViewClientIntertface {

    void onPageFinished();

    void onReceivedError();

    void onReceivedSslError();
}
