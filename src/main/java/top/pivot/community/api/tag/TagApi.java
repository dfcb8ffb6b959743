/*
 * Builds the request bodies for tag lookup, tag detail, pinning, member lists, discovery and
 * discussion ranking, then forwards each one to a TagService proxy made by HttpEngine. Optional
 * cursors are added only when they are non-empty. Price symbols are set either to a fixed "USD" or
 * to the app's current market coin unit, and several calls send an empty object.
 */
package top.pivot.community.api.tag;

import android.text.TextUtils;

import cn.galbelor.appbase.network.HttpEngine;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import rx.Observable;

import top.pivot.community.AppController;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.UserDataJson;
import top.pivot.community.json.post.DiscussDataJson;
import top.pivot.community.json.tag.TagDiscoverJson;
import top.pivot.community.json.tag.TagGroupDataJson;
import top.pivot.community.json.tag.TagListJson;
import top.pivot.community.json.tagdetail.TagDetailDataJson;

public class TagApi {

    private TagService tagService = HttpEngine.getInstance().create(TagService.class);

    public Observable<TagListJson> tagQuery(String keyword) {
        JSONObject object = new JSONObject();
        object.put("keyword", keyword);
        return tagService.tagQuery(object);
    }

    /**
     * This overload adds ttypes on top of the keyword; the one-argument version leaves the key out
     * altogether.
     */
    public Observable<TagListJson> tagQuery(String keyword, JSONArray ttypes) {
        JSONObject object = new JSONObject();
        object.put("keyword", keyword);
        object.put("ttypes", ttypes);
        return tagService.tagQuery(object);
    }

    public Observable<TagDetailDataJson> tagDetail(String tid, boolean reset) {
        JSONObject object = new JSONObject();
        object.put("tid", tid);
        object.put("reset_favor", reset);
        // Tag detail always asks for prices in "USD", while tagDiscuss reads the unit from
        // AppController on each call.
        object.put("price_symbol", "USD");
        return tagService.tagDetail(object);
    }

    public Observable<EmptyJson> tagTop(String tid, boolean enable) {
        JSONObject object = new JSONObject();
        // The flag picks the key and not the endpoint: true sends {"new_tid": tid} and false sends
        // {"del_tid": tid}, so the body holds exactly one of them.
        if (enable) {
            object.put("new_tid", tid);
        } else {
            object.put("del_tid", tid);
        }
        return tagService.tagTop(object);
    }

    public Observable<UserDataJson> tagJoinUsers(String cursor, String tid) {
        JSONObject object = new JSONObject();
        object.put("tid", tid);
        // A null or empty cursor leaves the key out, which the server presumably reads as the
        // first page of members.
        if (!TextUtils.isEmpty(cursor)) {
            object.put("cursor", cursor);
        }
        return tagService.tagUsers(object);
    }

    public Observable<TagDiscoverJson> tagCoin() {
        // No parameters are needed here, so the body is an empty object; searchTag and tagGroups
        // do the same.
        JSONObject object = new JSONObject();
        return tagService.tagCoin(object);
    }

    public Observable<TagDiscoverJson> searchTag() {
        JSONObject object = new JSONObject();
        return tagService.searchTag(object);
    }

    public Observable<TagGroupDataJson> tagGroups() {
        JSONObject object = new JSONObject();
        return tagService.tagGroups(object);
    }

    public Observable<DiscussDataJson> tagDiscuss(String cursor) {
        JSONObject object = new JSONObject();
        // The market coin unit is read on every call, so a change to it takes effect on the next
        // request.
        object.put("price_symbol", AppController.getInstance().getMarketCoinUnit());
        if (!TextUtils.isEmpty(cursor)) {
            object.put("cursor", cursor);
        }

        return tagService.tagDiscuss(object);
    }
}
