/*
 * Declares one body-less POST to the discovery endpoint, returning FeatureDataJson.
 */
package top.pivot.community.api.discover;

import retrofit2.http.POST;

import rx.Observable;

import top.pivot.community.json.tag.feature.FeatureDataJson;

public interface DiscoverService {

    @POST("/api/discovery/all")
    Observable<FeatureDataJson> discoverAll();
}
