package top.pivot.community.common;

/**
 * WebSocket message type codes. Both sit in the 40000 range and must stay distinct.
 */
public class WSConstants {
    public static final int MSG_TYPE_SELF = 40001;    // webSocket 数据类型 自定义
    public static final int MSG_TYPE_KLINE = 40002;    // webSocket 数据类型 行情信息
}
