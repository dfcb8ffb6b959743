/*
 * Declares the airdrop wallet and withdrawal endpoints under /api/reward as Retrofit POST calls.
 * Each takes one JSONObject body and returns an rx Observable of its response type; AirDropApi
 * builds those bodies.
 */
package top.pivot.community.api.airdrop;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.airdrop.CoinIntroDataJson;
import top.pivot.community.json.airdrop.CoinIntroJson;
import top.pivot.community.json.airdrop.WithdrawHistoryDataJson;
import top.pivot.community.json.airdrop.WithdrawInfoJson;

/**
 * AirDropApi creates the implementation through HttpEngine and calls every method here, so
 * signatures must stay in step with those calls.
 */
public interface AirDropService {

    // 获取币种详情
    @POST("/api/reward/get_my_coin_wallet_detail")
    Observable<CoinIntroJson> coinDetail(@Body JSONObject jbodyParams);

    // 获取资产
    @POST("/api/reward/get_my_all_wallets_v2")
    Observable<CoinIntroDataJson> getMyAllWallets(@Body JSONObject jbodyParams);

    // 获取提币信息
    @POST("/api/reward/get_withdraw_info")
    Observable<WithdrawInfoJson> getWithdrawInfo(@Body JSONObject jbodyParams);

    // 提币申请历史
    @POST("/api/reward/get_withdraw_history")
    Observable<WithdrawHistoryDataJson> getWithdrawHistory(@Body JSONObject jbodyParams);

    // 提交提币申请
    @POST("/api/reward/create_withdraw_apply")
    Observable<EmptyJson> airDropWithdrawApply(@Body JSONObject jbodyParams);
}
