/*
 * Builds JSON request bodies for post recommendation calls and passes each one to a service proxy
 * that HttpEngine creates from RecommendService. Each public method maps to one endpoint and
 * returns that endpoint's Observable unchanged, so threading, subscription and error handling are
 * left to the caller. The proxy is the only state the class holds.
 */
package top.pivot.community.api.recommend;

import cn.galbelor.appbase.network.HttpEngine;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import rx.Observable;

import top.pivot.community.api.ServerHelper;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.post.PostDataJson;
import top.pivot.community.json.post.PostListJson;
import top.pivot.community.json.post.PostOperateData;
import top.pivot.community.json.post.RecommendCardJson;

public class RecommendApi {

    /**
     * The proxy is created in a field initializer, so each RecommendApi instance builds its own
     * when it is constructed.
     */
    private RecommendService recommendService = HttpEngine.getInstance().create(RecommendService.class);


    public Observable<PostDataJson> recommend() {
        JSONObject object = new JSONObject();
        // The post-type filter comes from ServerHelper on every call, so the current
        // recommendation and the history query always send the same ptypes value.
        object.put("ptypes", ServerHelper.getPostType());

        return recommendService.recommend(object);
    }

    public Observable<PostListJson> recommendHis() {
        JSONObject object = new JSONObject();
        object.put("ptypes", ServerHelper.getPostType());

        return recommendService.recommendHis(object);
    }

    public Observable<PostOperateData> postBaseQuery(JSONArray jsonArray) {
        JSONObject object = new JSONObject();
        // The caller's array is put under "pids" as is, with no length or emptiness check;
        // postRecommendConfirm sends the same key to a different endpoint.
        object.put("pids", jsonArray);

        return recommendService.postBaseQuery(object);
    }

    public Observable<EmptyJson> postRecommendConfirm(JSONArray jsonArray) {
        JSONObject object = new JSONObject();
        object.put("pids", jsonArray);

        return recommendService.postRecommendConfirm(object);
    }

    public Observable<RecommendCardJson> recommendGetCard(int isRefresh, boolean guarantee) {
        JSONObject object = new JSONObject();
        // isRefresh goes out as a number and guarantee as a boolean, matching the fixed values
        // that recommendFollowTag sends.
        object.put("is_refresh", isRefresh);
        object.put("guarantee", guarantee);

        return recommendService.recommendGetCard(object);
    }

    /**
     * This posts to the same get_rec_card endpoint as recommendGetCard, but it fixes is_refresh to
     * 1 and guarantee to true and adds content_type, so only the body tells the two requests
     * apart.
     */
    public Observable<RecommendCardJson> recommendFollowTag(int contentType) {
        JSONObject object = new JSONObject();
        object.put("is_refresh", 1);
        object.put("content_type", contentType);
        object.put("guarantee", true);

        return recommendService.recommendGetCard(object);
    }
}
