// Stand-in for the JsBridge library's com.github.lzyzsd.jsbridge.CallBackFunction (library not served by
// any registry): carries an answer back to the other side of the bridge.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
