/*
 * Declares the search endpoints as POST methods: a combined search, searches for users, posts and
 * tags, reading the hot words, and updating one. Each search kind has its own reply type, and all
 * methods except hotData take a JSON body.
 */
package top.pivot.community.api.search;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.search.HotDataJson;
import top.pivot.community.json.search.SearchAllDataJson;
import top.pivot.community.json.search.SearchPostDataJson;
import top.pivot.community.json.search.SearchTagDataJson;
import top.pivot.community.json.search.SearchUserDataJson;

public interface SearchService {

    @POST("/api/search/search_multi")
    Observable<SearchAllDataJson> searchAll(@Body JSONObject object);

    @POST("/api/search/search_users")
    Observable<SearchUserDataJson> searchUser(@Body JSONObject object);

    @POST("/api/search/search_posts")
    Observable<SearchPostDataJson> searchPost(@Body JSONObject object);

    @POST("/api/search/search_tags")
    Observable<SearchTagDataJson> searchTag(@Body JSONObject object);

    @POST("/api/search/get_hot_words")
    Observable<HotDataJson> hotData();

    /**
     * The reply is EmptyJson, so a caller can tell only whether the update succeeded.
     */
    @POST("/api/search/update_hot_word")
    Observable<EmptyJson> updateHot(@Body JSONObject object);

}
