/*
 * Retrofit interface that lists post-related endpoints, each a POST with a JSONObject body that
 * returns an Observable of the parsed reply type. Method names do not always match paths:
 * postProjectQuery targets fresh_query, postFeaturedQuery targets flag_query, and the
 * postInformation methods target the big_ paths. Action endpoints such as delete, like and flash
 * press return EmptyJson.
 */
package top.pivot.community.api.post;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.UserDataJson;
import top.pivot.community.json.post.BigCalendarJson;
import top.pivot.community.json.post.PostDataJson;
import top.pivot.community.json.post.PostDetailJson;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.json.post.PostListJson;
import top.pivot.community.json.post.TagPostDataJson;

/**
 * Post接口
 */

public interface PostService {

    /* post */

    @POST("/api/post/query")
    Observable<PostDataJson> postQuery(@Body JSONObject object);

    @POST("/api/post/create")
    Observable<PostJson> postCreate(@Body JSONObject object);

    /**
     * PostApi.postDetail fills this body with ptypes, pid and a fixed price_symbol.
     */
    @POST("/api/post/detail")
    Observable<PostDetailJson> postDetail(@Body JSONObject object);

    /**
     * This endpoint sits under /api/favor rather than /api/post; PostApi.postLike fills pid, p_uid
     * and action.
     */
    @POST("/api/favor/update_post_likes")
    Observable<EmptyJson> postLike(@Body JSONObject object);

    @POST("/api/post/delete")
    Observable<EmptyJson> postDelete(@Body JSONObject object);

    @POST("/api/post/fresh_query")
    Observable<PostListJson> postProjectQuery(@Body JSONObject object);

    @POST("/api/post/discover_query")
    Observable<PostListJson> postDiscoverQuery(@Body JSONObject object);

    @POST("/api/post/flag_query")
    Observable<PostListJson> postFeaturedQuery(@Body JSONObject object);

    @POST("/api/partner/post_query")
    Observable<PostListJson> postPartner(@Body JSONObject object);

    /**
     * PostApi.postPartnerRec sends only pid here.
     */
    @POST("/api/partner/post_rec")
    Observable<EmptyJson> postPartnerRec(@Body JSONObject object);

    @POST("/api/post/flash_query")
    Observable<PostListJson> postFlash(@Body JSONObject object);

    @POST("/api/post/flash_press")
    Observable<EmptyJson> postFlashPress(@Body JSONObject object);

    @POST("/api/post/tag_query")
    Observable<TagPostDataJson> tagPostQuery(@Body JSONObject object);

    /**
     * Both user-list endpoints sit under /api/center and parse into UserDataJson; PostApi sends
     * each of them pid and an optional cursor.
     */
    @POST("/api/center/get_post_liked_users")
    Observable<UserDataJson> postLikeUsers(@Body JSONObject object);

    @POST("/api/center/get_post_bb_users")
    Observable<UserDataJson> flashBBUsers(@Body JSONObject object);

    @POST("/api/post/big_query")
    Observable<PostListJson> postInformationQuery(@Body JSONObject object);

    @POST("/api/post/big_date_query")
    Observable<PostListJson> postInformationDateQuery(@Body JSONObject object);

    @POST("/api/post/big_normal_query")
    Observable<PostListJson> postInformationNormalQuery(@Body JSONObject object);

    @POST("/api/post/big_calendar_query")
    Observable<BigCalendarJson> postInformationCalendarQuery(@Body JSONObject object);


    @POST("/api/post/option_update_likes")
    Observable<EmptyJson> optionUpdateLikes(@Body JSONObject object);

}
