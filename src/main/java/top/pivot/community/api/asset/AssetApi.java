/*
 * Wraps AssetService: each method builds a JSONObject body and returns the service's Observable
 * unchanged. The read call and the total update both tag their body with price_symbol, read from
 * AppController at call time, so totals are fetched and written in the same unit.
 */
package top.pivot.community.api.asset;

import cn.galbelor.appbase.network.HttpEngine;

import com.alibaba.fastjson.JSONObject;

import rx.Observable;

import top.pivot.community.AppController;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.assets.AssetsDataJson;

/***************************************************
 * 资产相关
 ***************************************************/
public class AssetApi {

    private AssetService assetService;

    public AssetApi() {
        assetService = HttpEngine.getInstance().create(AssetService.class);
    }

    // 获取我的资产
    public Observable<AssetsDataJson> getMyAssets() {
        JSONObject params = new JSONObject();
        params.put("price_symbol", AppController.getInstance().getMarketCoinUnit());
        return assetService.getMyAssets(params);
    }

    // 修改余额，余额为负时不传
    public Observable<EmptyJson> assetUpdate(String coinTId, String placeTId, double balance) {
        JSONObject params = new JSONObject();
        params.put("coin_tid", coinTId);
        params.put("place_tid", placeTId);
        // A negative balance leaves the key out: -1 sends only coin_tid and place_tid, while 0 is
        // sent as a balance of 0.
        if (balance >= 0) {
            params.put("balance", balance);
        }
        return assetService.assetUpdate(params);
    }

    // 资产总额更新
    public Observable<EmptyJson> assetAllUpdate(double totalCost) {
        JSONObject params = new JSONObject();
        params.put("price_symbol", AppController.getInstance().getMarketCoinUnit());
        params.put("total_cost", totalCost);
        return assetService.assetAllUpdate(params);
    }
}
