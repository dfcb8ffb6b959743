/*
 * Builds request bodies for the user's message-centre lists and sends them through one MyService
 * proxy. Like and comment histories come in pairs: the shorter overload sends reset_badge and
 * cursor, and the "New" variant also sends need_max_num. The two notify overloads follow the same
 * pattern, but they send no reset_badge and add the ntypes array.
 */
package top.pivot.community.api.my;

import cn.galbelor.appbase.network.HttpEngine;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import rx.Observable;

import top.pivot.community.json.my.CommentMsgDataJson;
import top.pivot.community.json.my.LikeMsgDataJson;
import top.pivot.community.json.my.NotifyDataJson;

public class MyApi {

    private MyService myService;

    public MyApi() {
        myService = HttpEngine.getInstance().create(MyService.class);
    }

    /**
     * 清除赞猜想数
     */
    public Observable<LikeMsgDataJson> likeMsgNew(String cursor, int need_max_num) {
        JSONObject object = new JSONObject();
        // All four like and comment builders send reset_badge as true, and there is no overload
        // that leaves it out.
        object.put("reset_badge", true);
        object.put("cursor", cursor);
        object.put("need_max_num", need_max_num);
        return myService.likeMsg(object);
    }

    /**
     * 清除赞猜想数
     */
    public Observable<LikeMsgDataJson> likeMsg(String cursor) {
        JSONObject object = new JSONObject();
        object.put("reset_badge", true);
        object.put("cursor", cursor);
        return myService.likeMsg(object);
    }

    /**
     * 清除评论猜想数
     */
    public Observable<CommentMsgDataJson> commentNew(String cursor, int need_max_num) {
        JSONObject object = new JSONObject();
        object.put("reset_badge", true);
        object.put("cursor", cursor);
        object.put("need_max_num", need_max_num);
        return myService.commentMsg(object);
    }

    /**
     * 清除评论猜想数
     */
    public Observable<CommentMsgDataJson> commentMsg(String cursor) {
        JSONObject object = new JSONObject();
        object.put("reset_badge", true);
        object.put("cursor", cursor);
        return myService.commentMsg(object);
    }

    public Observable<NotifyDataJson> notify(String cursor, int need_max_num, JSONArray tyjArray) {
        JSONObject object = new JSONObject();
        // Unlike the PostApi builders, these methods put cursor even when it is null or empty.
        object.put("cursor", cursor);
        object.put("need_max_num", need_max_num);
        object.put("ntypes", tyjArray);
        return myService.notify(object);
    }

    public Observable<NotifyDataJson> notify(String cursor, JSONArray tyjArray) {
        JSONObject object = new JSONObject();
        // Same body as the three-argument notify, without need_max_num.
        object.put("cursor", cursor);
        object.put("ntypes", tyjArray);
        return myService.notify(object);
    }

}
