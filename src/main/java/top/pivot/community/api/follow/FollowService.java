package top.pivot.community.api.follow;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.UserGroupDataJson;
import top.pivot.community.json.UserGroupJson;
import top.pivot.community.json.folllow.FollowMyTagListJson;
import top.pivot.community.json.folllow.FollowPostJson;
import top.pivot.community.json.folllow.FunsDataJson;
import top.pivot.community.json.member.MemberFavoredDataJson;
import top.pivot.community.json.member.MemberTagDataJson;
import top.pivot.community.json.post.PostDataJson;

/**
 * 关注相关 Api
 */
public interface FollowService {

    /**
     * 更新关注状态
     *
     * @param jsonBody 参数
     * @return 结果 JSON
     */
    @POST("/api/favor/update_my_favors")
    Observable<EmptyJson> follow(@Body JSONObject jsonBody);

    /**
     * 查询用户关注的话题列表
     *
     * @param jsonBody 参数
     * @return 结果 JSON
     */
    @POST("/api/favor/get_my_tags")
    Observable<FollowMyTagListJson> followTags(@Body JSONObject jsonBody);

    /**
     * 查询用户关注的帖子
     *
     * @param jsonBody 参数
     * @return 结果 JSON
     */
    @POST("/api/post/favor_query")
    Observable<FollowPostJson> myFollowPosts(@Body JSONObject jsonBody);

    /**
     * 查询用户粉丝列表
     *
     * @param jsonBody 参数
     * @return 结果 JSON
     */
    @POST("/api/center/get_my_fans")
    Observable<FunsDataJson> myFunsData(@Body JSONObject jsonBody);

    /**
     * 查询指定用户的粉丝列表
     *
     * @param jsonBody 参数
     * @return 结果 JSON
     */
    @POST("/api/center/get_user_fans")
    Observable<FunsDataJson> userFunsData(@Body JSONObject jsonBody);

    /**
     * Favored people of another user; the caller passes dst_uid.
     */
    @POST("/api/center/get_user_favored_people")
    Observable<FunsDataJson> userFollowsData(@Body JSONObject jsonBody);

    /**
     * Same path as myFavoredPeople below, parsed here as FunsDataJson.
     */
    @POST("/api/center/get_my_favored_people")
    Observable<FunsDataJson> myFollowsData(@Body JSONObject jsonBody);

    @POST("/api/center/get_user_favored_tags")
    Observable<MemberTagDataJson> userFollowTagsData(@Body JSONObject jsonBody);

    /**
     * Current user's favored topics; the body carries no user id.
     */
    @POST("/api/center/get_my_favored_tags")
    Observable<MemberTagDataJson> myFollowTagsData(@Body JSONObject jsonBody);

    /**
     * 创建关注用户列表
     *
     * @param jsonBody 参数
     * @return 结果 JSON
     */
    @POST("/api/favor/create_user_group")
    Observable<UserGroupJson> followCreateUserGroup(@Body JSONObject jsonBody);

    /**
     * 删除关注用户列表
     *
     * @param jsonBody 参数
     * @return 结果 JSON
     */
    @POST("api/favor/delete_user_group")
    Observable<EmptyJson> followDeleteUserGroup(@Body JSONObject jsonBody);

    /**
     * 查询关注用户列表详情
     *
     * @param jsonBody 参数
     * @return 结果 JSON
     */
    @POST("/api/favor/get_user_group_detail")
    Observable<UserGroupJson> followUserGroupDetail(@Body JSONObject jsonBody);

    /**
     * 修改关注用户的分组
     *
     * @param jsonBody 参数
     * @return 结果 JSON
     */
    @POST("/api/favor/update_user_group")
    Observable<EmptyJson> followUpdateUserGroup(@Body JSONObject jsonBody);

    /**
     * Called with an empty body.
     */
    @POST("/api/favor/get_my_user_groups")
    Observable<UserGroupDataJson> followMyUserGroups(@Body JSONObject jsonBody);

    /**
     * Body carries cursor, tid and user_group_id, each possibly null.
     */
    @POST("/api/favor/get_favor_user_posts")
    Observable<PostDataJson> followFavorUserPosts(@Body JSONObject jsonBody);

    /**
     * Same path as myFollowsData but parsed as MemberFavoredDataJson. Changing the response on one
     * path affects both methods.
     */
    @POST("/api/center/get_my_favored_people")
    Observable<MemberFavoredDataJson> myFavoredPeople(@Body JSONObject jsonBody);

    /**
     * Body carries pid, p_uid and action as built by FollowApi.followStars.
     */
    @POST("/api/favor/update_post_stars")
    Observable<EmptyJson> followUpdatePostStars(@Body JSONObject jsonBody);

    /**
     * 查询用户关注话题下的帖子
     *
     * @param jsonBody 参数
     * @return 结果 JSON
     */
    @POST("/api/post/favor_tags_query")
    Observable<FollowPostJson> myFollowPostsFavorTagsQuery(@Body JSONObject jsonBody);
}
