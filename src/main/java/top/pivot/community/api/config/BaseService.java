package top.pivot.community.api.config;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.config.CommonNoticeDataJson;
import top.pivot.community.json.config.ConfigJson;
import top.pivot.community.json.my.BadgeJson;

/**
 * 客户端配置相关 Api
 */
public interface BaseService {

    /**
     * 获取客户端配置
     *
     * @return 结果 JSON
     */
    @POST("/api/backstage/get_app_conf")
    Observable<ConfigJson> config();

    /**
     * 举报
     *
     * @param jsonBody 参数
     * @return 结果 JSON
     */
    @POST("/api/backstage/report")
    Observable<EmptyJson> report(@Body JSONObject jsonBody);

    /**
     * 上报 app 数据
     *
     * @param jsonBody 参数
     * @return 结果 JSON
     */
    @POST("/api/backstage/app_data_report")
    Observable<EmptyJson> dataReport(@Body JSONObject jsonBody);

    /**
     * 更新推送 id
     *
     * @param jsonBody 参数
     * @return 结果 JSON
     */
    @POST("/api/account/update_push_id")
    Observable<EmptyJson> pushId(@Body JSONObject jsonBody);

    /**
     * 修改自动兑换开关状态
     *
     * @param jsonBody 参数
     * @return 结果 JSON
     */
    @POST("/api/favor/autotransfer_pvtp_setting")
    Observable<EmptyJson> setAutoExchange(@Body JSONObject jsonBody);

    /**
     * 更新不感兴趣的用户或话题
     *
     * @param jsonBody 参数
     * @return 结果 JSON
     */
    @POST("/api/recommend/update_interest")
    Observable<EmptyJson> updateInterest(@Body JSONObject jsonBody);

    /**
     * Called both with last_post_rt and last_flash_ct and with an empty body, so the endpoint must
     * accept either.
     */
    @POST("/api/center/get_my_badges")
    Observable<BadgeJson> badge(@Body JSONObject jsonBody);

    @POST("/api/center/get_common_notice")
    Observable<CommonNoticeDataJson> getCommonNotice();

    /**
     * Takes the notice_count built by BaseApi.setCommonNoticeRead.
     */
    @POST("/api/center/set_common_notice_read")
    Observable<EmptyJson> setCommonNoticeRead(@Body JSONObject jsonBody);
}
