/*
 * Gives the featured tab the same banner pages and tap handling as TagBannerAdapter, only passing
 * the list up.
 */
package top.pivot.community.ui.tag.feature;

import java.util.List;

import top.pivot.community.json.ad.BannerJson;
import top.pivot.community.ui.tagdetail.TagBannerAdapter;

/**
 * The featured tab's banner pages: the same pages as a community's banner.
 */
public class FeatureBannerAdapter extends TagBannerAdapter {

    public FeatureBannerAdapter(List<BannerJson> banners) {
        super(banners);
    }
}
