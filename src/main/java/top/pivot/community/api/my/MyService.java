/*
 * Retrofit interface for the user-centre lists: MyApi's like builders use likeMsg, its comment
 * builders use commentMsg, and both notify overloads share notify, each posting its JSONObject as
 * body.
 */
package top.pivot.community.api.my;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

import top.pivot.community.json.my.CommentMsgDataJson;
import top.pivot.community.json.my.LikeMsgDataJson;
import top.pivot.community.json.my.NotifyDataJson;

public interface MyService {

    @POST("/api/center/get_likes_to_me_history")
    Observable<LikeMsgDataJson> likeMsg(@Body JSONObject object);

    @POST("/api/center/get_reply_to_me_history")
    Observable<CommentMsgDataJson> commentMsg(@Body JSONObject object);

    @POST("/api/center/get_my_notices")
    Observable<NotifyDataJson> notify(@Body JSONObject object);
}
