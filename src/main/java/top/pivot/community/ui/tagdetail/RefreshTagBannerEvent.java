/*
 * Carries a list of banner entries, set through the constructor, for refreshing a tag's banner.
 */
package top.pivot.community.ui.tagdetail;

import java.util.List;

import top.pivot.community.json.ad.BannerJson;

public class RefreshTagBannerEvent {

    public List<BannerJson> bannerJsons;

    public RefreshTagBannerEvent(List<BannerJson> bannerJsons) {
        this.bannerJsons = bannerJsons;
    }
}
