/*
 * Carries only a tag id string, tid, with the header refresh request.
 */
package top.pivot.community.ui.tagdetail;

/**
 * 请求刷新商圈头部
 */

public class RequestRefreshMarketTagHeaderEvent {
    public RequestRefreshMarketTagHeaderEvent(String tid) {
        this.tid = tid;
    }

    public String tid;
}
