// Stand-in for the JsBridge library's com.github.lzyzsd.jsbridge.BridgeHandler (library not served by any
// registry): answers a page's call to the handler registered under a name.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
