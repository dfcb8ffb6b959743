/*
 * Declares the tag endpoints as POST methods that take a JSON body and return Observables of typed
 * replies. Most paths sit under /api/tag, but pinning a tag uses /api/favor and the favoring-users
 * list uses /api/center. tagCoin, searchTag and tagDiscover all share the TagDiscoverJson reply
 * type.
 */
package top.pivot.community.api.tag;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.UserDataJson;
import top.pivot.community.json.post.DiscussDataJson;
import top.pivot.community.json.tag.TagDiscoverJson;
import top.pivot.community.json.tag.TagGroupDataJson;
import top.pivot.community.json.tag.TagListJson;
import top.pivot.community.json.tagdetail.TagDetailDataJson;

public interface TagService {
    @POST("/api/tag/detail")
    Observable<TagDetailDataJson> tagDetail(@Body JSONObject params);
    //tag
    @POST("/api/tag/query")
    Observable<TagListJson> tagQuery(@Body JSONObject params);

    /**
     * TagApi does not call tagGroupQuery, tagUpdateBB or tagDiscover, so a caller has to supply
     * their bodies directly.
     */
    @POST("/api/tag/group_query")
    Observable<TagDiscoverJson> tagGroupQuery(@Body JSONObject params);

    /**
     * The body carries either new_tid or del_tid, so one endpoint handles both pinning and
     * unpinning.
     */
    @POST("/api/favor/update_top_tag")
    Observable<EmptyJson> tagTop(@Body JSONObject params);

    @POST("/api/tag/update_bb_history")
    Observable<EmptyJson> tagUpdateBB(@Body JSONObject params);

    /**
     * The body takes tid and an optional cursor for paging through the users.
     */
    @POST("/api/center/get_tag_favored_users")
    Observable<UserDataJson> tagUsers(@Body JSONObject params);

    //tag
    @POST("/api/tag/discovery_query")
    Observable<TagDiscoverJson> tagDiscover(@Body JSONObject params);

    @POST("/api/tag/search_exc_query")
    Observable<TagDiscoverJson> tagCoin(@Body JSONObject params);

    @POST("/api/tag/search_tag_query")
    Observable<TagDiscoverJson> searchTag(@Body JSONObject params);

    @POST("/api/tag/get_groups")
    Observable<TagGroupDataJson> tagGroups(@Body JSONObject params);

    /**
     * TagApi always sends price_symbol here, plus a cursor after the first page.
     */
    @POST("/api/tag/discuss_rank")
    Observable<DiscussDataJson> tagDiscuss(@Body JSONObject params);
}
