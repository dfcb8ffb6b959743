/*
 * Builds JSON request bodies for following users and topics, listing fans, followed people and
 * topics, managing user groups, reading posts from followed users and starring posts. Each body
 * goes to FollowService. Every method creates its own JSONObject and returns the service
 * Observable directly. The only shared state is the service field, created from the HttpEngine
 * instance when this object is constructed. The fan and follow list queries skip an empty cursor,
 * but followFavorUserPosts and myFavoredPeople put every argument as given.
 */
package top.pivot.community.api.follow;

import android.text.TextUtils;

import cn.galbelor.appbase.network.HttpEngine;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import rx.Observable;

import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.UserGroupDataJson;
import top.pivot.community.json.UserGroupJson;
import top.pivot.community.json.folllow.FollowMyTagListJson;
import top.pivot.community.json.folllow.FunsDataJson;
import top.pivot.community.json.member.MemberFavoredDataJson;
import top.pivot.community.json.member.MemberTagDataJson;
import top.pivot.community.json.post.PostDataJson;

/**
 * 关注相关 Api
 */
public class FollowApi {

    private FollowService followService = HttpEngine.getInstance().create(FollowService.class);

    /**
     * 更新关注状态
     *
     * @param isDelete 是否是删除操作
     * @param isUser   关注的为用户或话题
     * @param id       关注 id
     * @return Observable
     */
    public Observable<EmptyJson> follow(boolean isDelete, boolean isUser, String id) {
        // The id always travels as a one-element array, and the two flags pick one of four keys.
        // For example, isDelete=false, isUser=false with id "5" yields {"new_tids":["5"]}, while
        // isDelete=true, isUser=true uses del_uids.
        JSONObject jsonBody = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        jsonArray.add(id);
        if (isDelete) {
            if (isUser) {
                jsonBody.put("del_uids", jsonArray);
            } else {
                jsonBody.put("del_tids", jsonArray);
            }
        } else {
            if (isUser) {
                jsonBody.put("new_uids", jsonArray);
            } else {
                jsonBody.put("new_tids", jsonArray);
            }
        }
        return followService.follow(jsonBody);
    }

    /**
     * 查询用户关注的话题列表
     *
     * @return Observable
     */
    public Observable<FollowMyTagListJson> followTags() {
        // An empty object is still sent, because the service method is declared with a body
        // parameter.
        JSONObject jsonBody = new JSONObject();
        return followService.followTags(jsonBody);
    }

    /**
     * 查询用户粉丝列表
     *
     * @param resetBadge 是否重置徽章
     * @param cursor     下页 cursor
     * @return Observable
     */
    public Observable<FunsDataJson> myFunsData(boolean resetBadge, String cursor) {
        JSONObject jsonBody = new JSONObject();
        // reset_badge is sent as a boolean on every page request, not only the first.
        jsonBody.put("reset_badge", resetBadge);
        // A null or empty cursor is omitted, leaving only reset_badge in the body.
        if (!TextUtils.isEmpty(cursor)) {
            jsonBody.put("cursor", cursor);
        }
        return followService.myFunsData(jsonBody);
    }

    /**
     * 查询指定用户的粉丝列表
     *
     * @param toUid  用户 id
     * @param cursor 下页 cursor
     * @return Observable
     */
    public Observable<FunsDataJson> userFunsData(String toUid, String cursor) {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("to_uid", toUid);
        if (!TextUtils.isEmpty(cursor)) {
            jsonBody.put("cursor", cursor);
        }
        return followService.userFunsData(jsonBody);
    }

    /**
     * Same body shape as userFunsData, but the target user goes under dst_uid rather than to_uid.
     */
    public Observable<FunsDataJson> userFollowsData(String dstUid, String cursor) {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("dst_uid", dstUid);
        if (!TextUtils.isEmpty(cursor)) {
            jsonBody.put("cursor", cursor);
        }
        return followService.userFollowsData(jsonBody);
    }

    public Observable<FunsDataJson> myFollowsData(String cursor) {
        JSONObject jsonBody = new JSONObject();
        if (!TextUtils.isEmpty(cursor)) {
            jsonBody.put("cursor", cursor);
        }
        return followService.myFollowsData(jsonBody);
    }

    public Observable<MemberTagDataJson> userFollowTagsData(String dstUid) {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("dst_uid", dstUid);
        return followService.userFollowTagsData(jsonBody);
    }

    /**
     * Sends an empty body, whereas userFollowTagsData names its target under dst_uid.
     */
    public Observable<MemberTagDataJson> myFollowTagsData() {
        JSONObject jsonBody = new JSONObject();
        return followService.myFollowTagsData(jsonBody);
    }

    /**
     * Identifies one group by user_group_id. name, newUids and delUids are put as given, even when
     * null or empty.
     */
    public Observable<EmptyJson> followUpdateUserGroup(String userGroupId, String name, JSONArray newUids, JSONArray delUids) {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("user_group_id", userGroupId);
        jsonBody.put("name", name);
        jsonBody.put("new_uids", newUids);
        jsonBody.put("del_uids", delUids);
        return followService.followUpdateUserGroup(jsonBody);
    }

    /**
     * This overload targets several groups under user_group_ids and sends the same name and member
     * arrays in one request. It calls the same endpoint as the single-id form.
     */
    public Observable<EmptyJson> followUpdateUserGroup(JSONArray userGroupIds, String name, JSONArray newUids, JSONArray delUids) {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("user_group_ids", userGroupIds);
        jsonBody.put("name", name);
        jsonBody.put("new_uids", newUids);
        jsonBody.put("del_uids", delUids);
        return followService.followUpdateUserGroup(jsonBody);
    }

    public Observable<UserGroupJson> followCreateUserGroup(String name) {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("name", name);
        return followService.followCreateUserGroup(jsonBody);
    }

    public Observable<EmptyJson> followDeleteUserGroup(String userGroupId) {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("user_group_id", userGroupId);
        return followService.followDeleteUserGroup(jsonBody);
    }

    public Observable<UserGroupJson> followUserGroupDetail(String userGroupId) {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("user_group_id", userGroupId);
        return followService.followUserGroupDetail(jsonBody);
    }

    public Observable<UserGroupDataJson> followMyUserGroups() {
        JSONObject jsonBody = new JSONObject();
        return followService.followMyUserGroups(jsonBody);
    }

    /**
     * Unlike the list queries above, cursor, tid and user_group_id are all put unconditionally,
     * including null values.
     */
    public Observable<PostDataJson> followFavorUserPosts(String cursor, String tid, String userGroupId) {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("cursor", cursor);
        jsonBody.put("tid", tid);
        jsonBody.put("user_group_id", userGroupId);
        return followService.followFavorUserPosts(jsonBody);
    }

    /**
     * cursor and word are put without the empty check that CollectApi.collectSearch applies to the
     * same two fields.
     */
    public Observable<MemberFavoredDataJson> myFavoredPeople(String cursor, String word) {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("cursor", cursor);
        jsonBody.put("word", word);
        return followService.myFavoredPeople(jsonBody);
    }

    /**
     * Sends the post id, the uid under p_uid and the int action in one body to the post-stars
     * endpoint.
     */
    public Observable<EmptyJson> followStars(String pid, String pUid, int action) {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("pid", pid);
        jsonBody.put("p_uid", pUid);
        jsonBody.put("action", action);
        return followService.followUpdatePostStars(jsonBody);
    }
}
