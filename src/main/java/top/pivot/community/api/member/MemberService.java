/*
 * Retrofit interface that maps both homepage lookups to POST requests with the given object as
 * JSON body; both replies parse into MemberDataJson.
 */
package top.pivot.community.api.member;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

import top.pivot.community.json.member.MemberDataJson;

public interface MemberService {

    @POST("/api/center/get_user_homepage")
    Observable<MemberDataJson> member(@Body JSONObject object);

    @POST("/api/center/get_my_homepage")
    Observable<MemberDataJson> myDetail(@Body JSONObject object);
}
