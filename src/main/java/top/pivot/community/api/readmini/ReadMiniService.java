/*
 * Declares the Retrofit POST endpoints under /api/read_mini that ReadMiniApi calls, each reply
 * mapped to its declared type and delivered through an RxJava Observable. Methods with a
 * JSONObject argument send it as the request body, and the last two take no argument.
 */
package top.pivot.community.api.readmini;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.readmini.PdoJson;
import top.pivot.community.json.readmini.PdoTaskDataJson;
import top.pivot.community.json.readmini.PdoWalletDataJson;
import top.pivot.community.json.readmini.ReachReadRewardLimitJson;
import top.pivot.community.json.readmini.ReadMiniJson;
import top.pivot.community.json.readmini.UserGetPowerJson;

public interface ReadMiniService {

    @POST("/api/read_mini/get_my_homepage")
    Observable<ReadMiniJson> rmMyDetail(@Body JSONObject json);

    @POST("/api/read_mini/get_my_pdo_wallet_his")
    Observable<PdoWalletDataJson> rmMyPdoWalletHistory(@Body JSONObject json);

    @POST("/api/read_mini/get_post_top_users")
    Observable<UserGetPowerJson> rmPostTopUsers(@Body JSONObject json);

    @POST("/api/read_mini/receive_daily_bonus")
    Observable<EmptyJson> rmMyReceiveDailyBonus(@Body JSONObject json);

    /**
     * Replies with a PdoJson, the same type as receive_ad_reward below.
     */
    @POST("/api/read_mini/receive_read_reward")
    Observable<PdoJson> rmMyReceiveReadReward(@Body JSONObject json);

    @POST("/api/read_mini/receive_share_wx_reward")
    Observable<EmptyJson> rmMyReceiveShareReward(@Body JSONObject json);

    @POST("/api/read_mini/receive_ad_reward")
    Observable<PdoJson> rmAdReward(@Body JSONObject json);

    @POST("/api/read_mini/reach_read_reward_limit")
    Observable<ReachReadRewardLimitJson> rmReachReadRewardLimit();

    @POST("/api/read_mini/get_my_pdo_task")
    Observable<PdoTaskDataJson> rmMyPdoTask();
}
