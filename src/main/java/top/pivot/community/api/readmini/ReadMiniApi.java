/*
 * Wraps ReadMiniService: each method builds a small JSON body, or none, and returns the service's
 * Observable without subscribing, so the request runs only when the caller subscribes. Bodies
 * carry at most one field, either a post pid or a paging cursor. The service proxy is created once
 * per instance and shared by every call.
 */
package top.pivot.community.api.readmini;

import android.text.TextUtils;

import cn.galbelor.appbase.network.HttpEngine;

import com.alibaba.fastjson.JSONObject;

import rx.Observable;

import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.readmini.PdoJson;
import top.pivot.community.json.readmini.PdoTaskDataJson;
import top.pivot.community.json.readmini.PdoWalletDataJson;
import top.pivot.community.json.readmini.ReachReadRewardLimitJson;
import top.pivot.community.json.readmini.ReadMiniJson;
import top.pivot.community.json.readmini.UserGetPowerJson;

public class ReadMiniApi {

    private ReadMiniService readMiniService;

    public ReadMiniApi() {
        readMiniService = HttpEngine.getInstance().create(ReadMiniService.class);
    }

    public Observable<ReadMiniJson> rmMyDetail() {
        // An empty JSONObject is passed rather than null because Retrofit rejects a null @Body
        // value.
        JSONObject json = new JSONObject();
        return readMiniService.rmMyDetail(json);
    }

    public Observable<PdoWalletDataJson> rmMyPdoWalletHistory(String cursor) {
        JSONObject json = new JSONObject();
        // The cursor is left out when null or empty, so a first call without one sends an empty
        // body.
        if (!TextUtils.isEmpty(cursor)) {
            json.put("cursor", cursor);
        }
        return readMiniService.rmMyPdoWalletHistory(json);
    }

    public Observable<UserGetPowerJson> rmPostTopUsers(String pid) {
        JSONObject json = new JSONObject();
        json.put("pid", pid);
        return readMiniService.rmPostTopUsers(json);
    }

    public Observable<EmptyJson> rmMyReceiveDailyBonus() {
        // Empty body for the same reason as rmMyDetail.
        JSONObject json = new JSONObject();
        return readMiniService.rmMyReceiveDailyBonus(json);
    }

    /**
     * The post pid is the only field, as in rmMyReceiveShareReward and rmPostTopUsers.
     */
    public Observable<PdoJson> rmMyReceiveReadReward(String pid) {
        JSONObject json = new JSONObject();
        json.put("pid", pid);
        return readMiniService.rmMyReceiveReadReward(json);
    }

    public Observable<EmptyJson> rmMyReceiveShareReward(String pid) {
        JSONObject json = new JSONObject();
        json.put("pid", pid);
        return readMiniService.rmMyReceiveShareReward(json);
    }

    public Observable<ReachReadRewardLimitJson> rmReachReadRewardLimit() {
        // No body is passed because the service method declares none, as with rmMyPdoTask.
        return readMiniService.rmReachReadRewardLimit();
    }

    public Observable<PdoTaskDataJson> rmMyPdoTask() {
        return readMiniService.rmMyPdoTask();
    }
}
