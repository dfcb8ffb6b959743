/*
 * Wraps AirDropService. Each method builds a JSONObject body, keyed by the wallet id wid in all
 * but getMyAllWallets, and returns the service's Observable unchanged for the caller to subscribe
 * to. Optional fields such as chain code and withdraw password are added only when non-empty, so a
 * missing value leaves the key out rather than sending it blank.
 */
package top.pivot.community.api.airdrop;

import android.text.TextUtils;

import cn.galbelor.appbase.network.HttpEngine;

import com.alibaba.fastjson.JSONObject;

import rx.Observable;

import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.airdrop.CoinIntroDataJson;
import top.pivot.community.json.airdrop.CoinIntroJson;
import top.pivot.community.json.airdrop.WithdrawHistoryDataJson;
import top.pivot.community.json.airdrop.WithdrawInfoJson;

/***************************************************
 * 空投相关
 ***************************************************/
public class AirDropApi {
    /**
     * Service proxy created once in the constructor and shared by every method.
     */
    private AirDropService airDropService;

    public AirDropApi() {
        airDropService = HttpEngine.getInstance().create(AirDropService.class);
    }


    // 我的币种详情
    public Observable<CoinIntroJson> coinDetail(String wId) {
        JSONObject params = new JSONObject();
        params.put("wid", wId);
        return airDropService.coinDetail(params);
    }

    // 获取资产
    public Observable<CoinIntroDataJson> getMyAllWallets() {
        JSONObject params = new JSONObject();
        return airDropService.getMyAllWallets(params);
    }

    // 获取提币信息
    public Observable<WithdrawInfoJson> getWithdrawInfo(String wId, String chainCode) {
        JSONObject params = new JSONObject();
        params.put("wid", wId);
        // TextUtils.isEmpty is true for both null and zero-length strings, so either one leaves
        // chain_code out of the body.
        if (!TextUtils.isEmpty(chainCode)) {
            params.put("chain_code", chainCode);
        }
        return airDropService.getWithdrawInfo(params);
    }

    // 提币申请历史
    public Observable<WithdrawHistoryDataJson> getWithdrawHistory(String wId, String cursor) {
        JSONObject params = new JSONObject();
        params.put("wid", wId);
        // cursor is passed through as given; the caller supplies it to page through the history.
        params.put("cursor", cursor);
        return airDropService.getWithdrawHistory(params);
    }

    // 提交提币申请
    public Observable<EmptyJson> airDropWithdrawApply(String wId, double withdrawCoinNum, String withdrawAddress, String withdrawPassword, String remark, String verificationCode, String chainCode) {
        JSONObject params = new JSONObject();

        params.put("wid", wId);
        // The amount is put as a double under withdraw_coin_num_f, so 0.5 goes into the body as a
        // number, not a string.
        params.put("withdraw_coin_num_f", withdrawCoinNum);
        params.put("withdraw_address", withdrawAddress);
        params.put("remark", remark);
        params.put("verification_code", verificationCode);

        // Password and chain code are optional and each is added only when non-empty, while remark
        // and verification_code are always put.
        if (!TextUtils.isEmpty(withdrawPassword)) {
            params.put("withdraw_passwd", withdrawPassword);
        }

        if (!TextUtils.isEmpty(chainCode)) {
            params.put("chain_code", chainCode);
        }

        return airDropService.airDropWithdrawApply(params);
    }
}
