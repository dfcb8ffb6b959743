package top.pivot.community.api.collection;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.my.CollectDataJson;

/**
 * 收藏相关 Api
 */
public interface CollectService {
    /**
     * 批量修改收藏状态
     *
     * @param jsonBody 参数
     * @return 结果 JSON
     */
    @POST("/api/favor/update_my_collections")
    Observable<EmptyJson> collect(@Body JSONObject jsonBody);

    /**
     * 搜索用户已收藏的帖子
     *
     * @param jsonBody 参数
     * @return 结果 JSON
     */
    @POST("/api/favor/get_my_collections")
    Observable<CollectDataJson> collectSearch(@Body JSONObject jsonBody);
}
