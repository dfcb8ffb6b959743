/*
 * Receives a content height reported from a web page.
 */
package top.pivot.community.utils;

public interface WebViewHeightIntertface {

    void onGetHeight(int height);
}
