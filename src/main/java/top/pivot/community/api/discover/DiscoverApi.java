/*
 * Exposes one discovery query that forwards to DiscoverService with no parameters and returns its
 * Observable of FeatureDataJson.
 */
package top.pivot.community.api.discover;

import cn.galbelor.appbase.network.HttpEngine;

import rx.Observable;

import top.pivot.community.json.tag.feature.FeatureDataJson;

public class DiscoverApi {

    private DiscoverService discoverService = HttpEngine.getInstance().create(DiscoverService.class);

    public Observable<FeatureDataJson> discoverAll() {
        return discoverService.discoverAll();
    }
}
