/*
 * Declares the recommendation endpoints as annotated POST methods. Each method sends a JSON object
 * as the request body and returns an RxJava Observable of the typed reply.
 */
package top.pivot.community.api.recommend;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.post.PostDataJson;
import top.pivot.community.json.post.PostListJson;
import top.pivot.community.json.post.PostOperateData;
import top.pivot.community.json.post.RecommendCardJson;

public interface RecommendService {
    // Post
    @POST("/api/post/recommend_query_v2")
    Observable<PostDataJson> recommend(@Body JSONObject params);

    @POST("/api/post/history_recommend_query")
    Observable<PostListJson> recommendHis(@Body JSONObject params);

    @POST("/api/post/recommend_base_query")
    Observable<PostOperateData> postBaseQuery(@Body JSONObject params);

    @POST("/api/post/recommend_confirm")
    Observable<EmptyJson> postRecommendConfirm(@Body JSONObject params);

    /**
     * Both recommendGetCard and recommendFollowTag in RecommendApi post here; only the body fields
     * they send differ.
     */
    @POST("/api/recommend/get_rec_card")
    Observable<RecommendCardJson> recommendGetCard(@Body JSONObject params);
}
