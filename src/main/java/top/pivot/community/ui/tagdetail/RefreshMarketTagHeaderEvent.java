/*
 * Carries one tag object as the payload of a market header refresh.
 */
package top.pivot.community.ui.tagdetail;

import top.pivot.community.json.BaseTagJson;

/**
 * 刷新商圈的话题
 */

public class RefreshMarketTagHeaderEvent {
    public RefreshMarketTagHeaderEvent(BaseTagJson tag) {
        this.tag = tag;
    }

    public BaseTagJson tag;
}
