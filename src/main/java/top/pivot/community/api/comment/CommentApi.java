/*
 * Turns comment queries, likes and deletions into JSON request bodies for CommentService, one
 * fresh body per call, and returns the service's Observable unchanged. userComment and
 * commentConversation send a cursor only when it is non-empty. postComment sends every field it
 * receives as given, except ctype.
 */
package top.pivot.community.api.comment;

import android.text.TextUtils;

import cn.galbelor.appbase.network.HttpEngine;

import com.alibaba.fastjson.JSONObject;

import rx.Observable;

import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.comment.CommentListJson;
import top.pivot.community.json.comment.PostCommentJson;

/**
 * 评论相关 Api
 */
public class CommentApi {

    private CommentService commentService = HttpEngine.getInstance().create(CommentService.class);

    /**
     * ctype is sent only when it differs from 1, so ctype 1 yields a body without that key while
     * ctype 2 adds "ctype":2. The other five fields, cursor included, are put even when null or
     * empty.
     */
    public Observable<PostCommentJson> postComment(String pid, String cursor, String cUid, int sortType, String topCid, int ctype) {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("pid", pid);
        jsonBody.put("cursor", cursor);
        jsonBody.put("c_uid", cUid);
        jsonBody.put("sort_type", sortType);
        jsonBody.put("top_cid", topCid);
        if (ctype != 1) {
            jsonBody.put("ctype", ctype);
        }
        return commentService.postComment(jsonBody);
    }

    public Observable<PostCommentJson> userComment(String cUid, String cursor) {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("c_uid", cUid);
        // need_post is fixed at 1 on every user comment query, whatever the caller passes.
        jsonBody.put("need_post", 1);
        if (!TextUtils.isEmpty(cursor)) {
            jsonBody.put("cursor", cursor);
        }
        return commentService.comment(jsonBody);
    }

    /**
     * All four values are put unconditionally. action is forwarded as a plain int with no range
     * check here.
     */
    public Observable<EmptyJson> commentLike(String pid, String cid, String cUid, int action) {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("pid", pid);
        jsonBody.put("cid", cid);
        jsonBody.put("c_uid", cUid);
        jsonBody.put("action", action);
        return commentService.commentLike(jsonBody);
    }

    public Observable<EmptyJson> commentDelete(String cid) {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("cid", cid);
        return commentService.commentDelete(jsonBody);
    }

    /**
     * Paging works like userComment: a null or empty cursor is dropped, leaving pid, root_cid and
     * sort_type.
     */
    public Observable<CommentListJson> commentConversation(String pid, String rootCid, int sortType, String cursor) {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("pid", pid);
        jsonBody.put("root_cid", rootCid);
        jsonBody.put("sort_type", sortType);
        if (!TextUtils.isEmpty(cursor)) {
            jsonBody.put("cursor", cursor);
        }
        return commentService.commentConversation(jsonBody);
    }
}
