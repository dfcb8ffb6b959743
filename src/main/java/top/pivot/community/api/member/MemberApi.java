/*
 * Wraps both homepage lookups: member asks for another user's homepage by dst_uid, while myDetail
 * asks for the caller's own using an empty JSON body.
 */
package top.pivot.community.api.member;

import cn.galbelor.appbase.network.HttpEngine;

import com.alibaba.fastjson.JSONObject;

import rx.Observable;

import top.pivot.community.json.member.MemberDataJson;

public class MemberApi {

    private MemberService memberService;

    public MemberApi() {
        memberService = HttpEngine.getInstance().create(MemberService.class);
    }

    public Observable<MemberDataJson> member(String dst_uid) {
        JSONObject object = new JSONObject();
        object.put("dst_uid", dst_uid);

        return memberService.member(object);
    }

    public Observable<MemberDataJson> myDetail() {
        // An empty object is still sent because the service method declares a @Body parameter.
        JSONObject object = new JSONObject();

        return memberService.myDetail(object);
    }
}
