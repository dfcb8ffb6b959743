package top.pivot.community.api.asset;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.assets.AssetsDataJson;

/***************************************************
 * 财产 相关
 ***************************************************/
public interface AssetService {

    // 获得我的资产
    @POST("/api/asset/get_my_assets")
    Observable<AssetsDataJson> getMyAssets(@Body JSONObject jbodyParams);

    // 修改余额
    @POST("/api/asset/update_asset")
    Observable<EmptyJson> assetUpdate(@Body JSONObject jbodyParams);

    // 资产总额更新
    @POST("/api/asset/update_assets")
    Observable<EmptyJson> assetAllUpdate(@Body JSONObject jbodyParams);
}
