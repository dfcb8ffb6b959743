/*
 * Callback that gets each decompressed, non-empty message from BHWebSocketClient.
 */
package top.pivot.community.socket;

public interface WSOnMessageListener {
     void onMessage(String message);
}
