/*
 * Assembles JSON request bodies for post feeds, post actions and user lists, then delegates each
 * one to a single PostService proxy. Many feed queries add ptypes from ServerHelper.getPostType().
 * Every paged call puts cursor only when it is neither null nor empty, so a first-page request
 * goes out with no cursor key at all.
 */
package top.pivot.community.api.post;

import android.text.TextUtils;

import cn.galbelor.appbase.network.HttpEngine;

import com.alibaba.fastjson.JSONObject;

import rx.Observable;

import top.pivot.community.api.ServerHelper;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.UserDataJson;
import top.pivot.community.json.post.BigCalendarJson;
import top.pivot.community.json.post.PostDataJson;
import top.pivot.community.json.post.PostDetailJson;
import top.pivot.community.json.post.PostListJson;
import top.pivot.community.json.post.TagPostDataJson;

public class PostApi {

    private PostService postService;

    public PostApi() {
        // Created once per PostApi, and every method below reuses this proxy.
        postService = HttpEngine.getInstance().create(PostService.class);
    }

    public Observable<TagPostDataJson> tagPostQuery(int qtype, String tid, String cursor) {
        JSONObject object = new JSONObject();
        // ptypes comes from ServerHelper, so the caller does not choose which post types are
        // requested.
        object.put("ptypes", ServerHelper.getPostType());
        object.put("tid", tid);
        // qtype and tid are always sent, and the reply parses into TagPostDataJson rather than
        // PostListJson.
        object.put("qtype", qtype);
        // TextUtils.isEmpty is true for both null and "", so either one means the first page and
        // leaves the cursor key out rather than sending it empty.
        if (!TextUtils.isEmpty(cursor)) {
            object.put("cursor", cursor);
        }
        return postService.tagPostQuery(object);
    }

    public Observable<PostListJson> postPartner(String cursor) {
        JSONObject object = new JSONObject();
        object.put("ptypes", ServerHelper.getPostType());
        if (!TextUtils.isEmpty(cursor)) {
            object.put("cursor", cursor);
        }

        return postService.postPartner(object);
    }

    public Observable<EmptyJson> postPartnerRec(String pid) {
        JSONObject object = new JSONObject();
        object.put("pid", pid);

        return postService.postPartnerRec(object);
    }

    public Observable<PostDataJson> userPostQuery(String p_uid, String cursor) {
        JSONObject object = new JSONObject();
        object.put("ptypes", ServerHelper.getPostType());
        object.put("p_uid", p_uid);
        if (!TextUtils.isEmpty(cursor)) {
            object.put("cursor", cursor);
        }

        // Unlike the feed queries, this goes to the generic /api/post/query endpoint, and its
        // reply parses into PostDataJson, not PostListJson.
        return postService.postQuery(object);
    }

    public Observable<PostListJson> postDiscoverQuery(String cursor) {
        JSONObject object = new JSONObject();
        object.put("ptypes", ServerHelper.getPostType());
        if (!TextUtils.isEmpty(cursor)) {
            object.put("cursor", cursor);
        }

        return postService.postDiscoverQuery(object);
    }

    public Observable<PostListJson> postFeaturedQuery(String cursor, int showFlag) {
        JSONObject object = new JSONObject();
        object.put("ptypes", ServerHelper.getPostType());
        if (!TextUtils.isEmpty(cursor)) {
            object.put("cursor", cursor);
        }
        // show_flag is always sent, whether or not a cursor is present.
        object.put("show_flag", showFlag);

        return postService.postFeaturedQuery(object);
    }

    public Observable<PostListJson> postFreshQuery(String cursor, int showFlag) {
        JSONObject object = new JSONObject();
        object.put("ptypes", ServerHelper.getPostType());
        object.put("show_flag", showFlag);
        if (!TextUtils.isEmpty(cursor)) {
            object.put("cursor", cursor);
        }

        // The service method is named postProjectQuery but is mapped to /api/post/fresh_query,
        // which is the endpoint this method needs.
        return postService.postProjectQuery(object);
    }

    public Observable<EmptyJson> postLike(String pid, String p_uid, int action) {
        JSONObject object = new JSONObject();
        object.put("pid", pid);
        object.put("p_uid", p_uid);
        // action is passed through with no range check here.
        object.put("action", action);

        return postService.postLike(object);
    }

    public Observable<PostDetailJson> postDetail(String pid) {
        JSONObject object = new JSONObject();
        object.put("ptypes", ServerHelper.getPostType());
        object.put("pid", pid);
        // The price currency is fixed to USD on every detail request, and callers cannot choose
        // another.
        object.put("price_symbol", "USD");

        return postService.postDetail(object);
    }

    public Observable<EmptyJson> postDelete(String pid) {
        JSONObject object = new JSONObject();
        object.put("pid", pid);

        return postService.postDelete(object);
    }

    /**
     * Flash queries send no ptypes, unlike the other feeds.
     */
    public Observable<PostListJson> postFlash(String cursor) {
        JSONObject object = new JSONObject();
        if (!TextUtils.isEmpty(cursor)) {
            object.put("cursor", cursor);
        }

        return postService.postFlash(object);
    }

    public Observable<PostListJson> postFlash(String cursor, String tid) {
        JSONObject object = new JSONObject();
        if (!TextUtils.isEmpty(cursor)) {
            object.put("cursor", cursor);
        }
        // tid is put without a check, so a null tid still adds the key to the object, unlike
        // cursor.
        object.put("tid", tid);

        return postService.postFlash(object);
    }

    public Observable<EmptyJson> postFlashPress(String pid, int press_type) {
        JSONObject object = new JSONObject();
        object.put("pid", pid);
        object.put("press_type", press_type);

        return postService.postFlashPress(object);
    }

    /**
     * cursor comes before pid and both are Strings, so swapping them at a call site still
     * compiles.
     */
    public Observable<UserDataJson> postLikeUsers(String cursor, String pid) {
        JSONObject object = new JSONObject();
        object.put("pid", pid);
        if (!TextUtils.isEmpty(cursor)) {
            object.put("cursor", cursor);
        }

        return postService.postLikeUsers(object);
    }

    public Observable<UserDataJson> flashBBUsers(String cursor, String pid, int press_type) {
        JSONObject object = new JSONObject();
        object.put("pid", pid);
        object.put("press_type", press_type);
        if (!TextUtils.isEmpty(cursor)) {
            object.put("cursor", cursor);
        }

        return postService.flashBBUsers(object);
    }

    public Observable<PostListJson> postInformationQuery(String cursor, long ts, int qtype) {
        JSONObject object = new JSONObject();
        object.put("ptypes", ServerHelper.getPostType());
        // ts is sent under the key start_ts alongside qtype, and cursor stays optional.
        object.put("start_ts", ts);
        object.put("qtype", qtype);
        if (!TextUtils.isEmpty(cursor)) {
            object.put("cursor", cursor);
        }

        return postService.postInformationQuery(object);
    }

    public Observable<PostListJson> postInformationDateQuery(String cursor, String date) {
        JSONObject object = new JSONObject();
        object.put("ptypes", ServerHelper.getPostType());
        // date is passed as a plain String, and its format is not checked here.
        object.put("date", date);
        if (!TextUtils.isEmpty(cursor)) {
            object.put("cursor", cursor);
        }

        return postService.postInformationDateQuery(object);
    }

    public Observable<PostListJson> postInformationNormalQuery(String cursor, String tid, String puid) {
        JSONObject object = new JSONObject();
        object.put("ptypes", ServerHelper.getPostType());
        // tid and p_uid are both put even when null; only cursor is conditional.
        object.put("tid", tid);
        object.put("p_uid", puid);
        if (!TextUtils.isEmpty(cursor)) {
            object.put("cursor", cursor);
        }

        return postService.postInformationNormalQuery(object);
    }

    public Observable<BigCalendarJson> postInformationCalendarQuery(String month) {
        JSONObject object = new JSONObject();
        // The calendar query sends only month, with no ptypes or cursor, and returns
        // BigCalendarJson rather than a post list.
        object.put("month", month);

        return postService.postInformationCalendarQuery(object);
    }
}
