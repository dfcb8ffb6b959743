/*
 * Declares the ad banner endpoints as Retrofit POST calls returning rx Observables.
 */
package top.pivot.community.api.ad;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

import top.pivot.community.json.RecListDataJson;
import top.pivot.community.json.ad.BannerDataJson;

/**
 * Description: Ad相关的
 */

public interface  AdService{

    // 获取展示广告数据
    @POST("/api/ad/get_show_banner")
    Observable<RecListDataJson> showBanner(@Body JSONObject jbodyParams);

    /**
     * Takes no body parameter, so this POST carries no request body; tagBanner below works the
     * same way.
     */
    @POST("/api/ad/get_banner")
    Observable<BannerDataJson> banner();

    @POST("/api/ad/get_tag_banner")
    Observable<BannerDataJson> tagBanner();
}
