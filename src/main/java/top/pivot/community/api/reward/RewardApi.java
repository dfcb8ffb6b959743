/*
 * Wraps the coin wallet, charge, withdraw and reload endpoints of RewardService. Each method puts
 * its arguments into a new JSONObject under the keys the server expects and returns the service's
 * Observable unchanged. Only coinChargeOrder checks an argument before adding it; every other
 * value is put as received, including null or empty strings.
 */
package top.pivot.community.api.reward;

import android.text.TextUtils;

import cn.galbelor.appbase.network.HttpEngine;

import com.alibaba.fastjson.JSONObject;

import rx.Observable;

import top.pivot.community.json.airdrop.WithdrawHistoryJson;
import top.pivot.community.json.readmini.CoinChargeOrderJson;
import top.pivot.community.json.readmini.ReloadBonusDataJson;
import top.pivot.community.json.reward.CoinChargeDetailJson;
import top.pivot.community.json.reward.CoinWalletChangeInfoJson;
import top.pivot.community.json.reward.CoinWalletDataJson;
import top.pivot.community.json.reward.ToastMsgJson;

public class RewardApi {

    private RewardService rewardService = HttpEngine.getInstance().create(RewardService.class);

    public Observable<CoinWalletDataJson> coinWallet(String coinCode, String cursor) {
        JSONObject jo = new JSONObject();
        // The cursor is put without an emptiness check, unlike chain_code in coinChargeOrder, so a
        // null or empty cursor still reaches the body as given.
        jo.put("ccode", coinCode);
        jo.put("cursor", cursor);
        return rewardService.coinWallet(jo);
    }

    public Observable<ToastMsgJson> coinWalletChange(String fromCoin, String toCoin, double gold) {
        JSONObject jo = new JSONObject();
        jo.put("from_ccode", fromCoin);
        jo.put("to_ccode", toCoin);
        // The amount goes out as a double under change_num, and from_ccode and to_ccode set which
        // way the change runs.
        jo.put("change_num", gold);
        return rewardService.coinWalletChange(jo);
    }

    public Observable<CoinWalletChangeInfoJson> coinWalletChangeInfo(String fromCoin, String toCoin) {
        JSONObject jo = new JSONObject();
        jo.put("from_ccode", fromCoin);
        jo.put("to_ccode", toCoin);
        // This uses the same two coin keys as coinWalletChange but sends no amount.
        return rewardService.coinWalletChangeInfo(jo);
    }

    public Observable<CoinChargeOrderJson> coinChargeOrder(String coinCode, String chainCode) {
        JSONObject jo = new JSONObject();
        jo.put("ccode", coinCode);
        // TextUtils.isEmpty is true for both null and "", so chain_code is then left out entirely;
        // for example, ("X", "") produces a body that holds only ccode.
        if (!TextUtils.isEmpty(chainCode)) {
            jo.put("chain_code", chainCode);
        }
        return rewardService.coinChargeOrder(jo);
    }

    public Observable<CoinChargeDetailJson> coinChargeDetail(String cid) {
        JSONObject jo = new JSONObject();
        jo.put("cid", cid);
        return rewardService.coinChargeDetail(jo);
    }

    public Observable<WithdrawHistoryJson> coinWithdrawDetail(String wid) {
        JSONObject jo = new JSONObject();
        jo.put("wid", wid);
        // The withdraw detail reply is typed as WithdrawHistoryJson, and its key is "wid" rather
        // than the "cid" used for charges.
        return rewardService.coinWithdrawDetail(jo);
    }

    public Observable<ReloadBonusDataJson> getReloadDetail(String cursor) {
        JSONObject jo = new JSONObject();
        // Reload detail is paged by the cursor alone, with no coin code.
        jo.put("cursor", cursor);
        return rewardService.getReloadDetail(jo);
    }
}
