/*
 * Declares the reward and coin wallet endpoints under /api/reward as POST methods. Each one takes
 * a JSON body and returns an Observable of its reply type. RewardApi in this document wraps the
 * methods from coinWallet to getReloadDetail, while rewardGet, rewardReceive, rewardThaw and
 * rewardWallet are left for callers to call directly with a body they build themselves.
 */
package top.pivot.community.api.reward;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.airdrop.WithdrawHistoryJson;
import top.pivot.community.json.readmini.CoinChargeOrderJson;
import top.pivot.community.json.readmini.ReloadBonusDataJson;
import top.pivot.community.json.reward.CoinChargeDetailJson;
import top.pivot.community.json.reward.CoinWalletChangeInfoJson;
import top.pivot.community.json.reward.CoinWalletDataJson;
import top.pivot.community.json.reward.RewardDataJson;
import top.pivot.community.json.reward.RewardGetDataJson;
import top.pivot.community.json.reward.RewardWalletDataJson;
import top.pivot.community.json.reward.ToastMsgJson;

public interface RewardService {

    /**
     * RewardApi has no wrapper for this method or the next three, so a caller has to build their
     * request bodies.
     */
    @POST("/api/reward/get_my_rewards")
    Observable<RewardGetDataJson> rewardGet(@Body JSONObject object);

    @POST("/api/reward/receive_my_rewards")
    Observable<RewardDataJson> rewardReceive(@Body JSONObject object);

    @POST("/api/reward/thaw_reg_invite_rewards")
    Observable<EmptyJson> rewardThaw(@Body JSONObject object);

    @POST("/api/reward/get_my_wallet")
    Observable<RewardWalletDataJson> rewardWallet(@Body JSONObject object);

    /**
     * RewardApi calls this with ccode and cursor, which lets the wallet history be fetched page by
     * page.
     */
    @POST("/api/reward/get_my_coin_wallet")
    Observable<CoinWalletDataJson> coinWallet(@Body JSONObject object);

    /**
     * A change reply is a ToastMsgJson, which carries a message back, while rewardThaw replies
     * with EmptyJson.
     */
    @POST("/api/reward/coin_wallet_change")
    Observable<ToastMsgJson> coinWalletChange(@Body JSONObject object);

    @POST("/api/reward/get_coin_wallet_change_info")
    Observable<CoinWalletChangeInfoJson> coinWalletChangeInfo(@Body JSONObject object);

    /**
     * RewardApi sends chain_code here only when it is non-empty.
     */
    @POST("/api/reward/get_charge_order")
    Observable<CoinChargeOrderJson> coinChargeOrder(@Body JSONObject object);

    @POST("/api/reward/get_charge_detail")
    Observable<CoinChargeDetailJson> coinChargeDetail(@Body JSONObject object);

    @POST("/api/reward/get_withdraw_detail")
    Observable<WithdrawHistoryJson> coinWithdrawDetail(@Body JSONObject object);

    @POST("/api/reward/get_reload_detail")
    Observable<ReloadBonusDataJson> getReloadDetail(@Body JSONObject object);

}
