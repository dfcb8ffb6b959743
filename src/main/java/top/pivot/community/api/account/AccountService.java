/*
 * Declares the account endpoints as Retrofit POST calls. Each sends its single @Body JSONObject
 * and returns an rx Observable of the type in its signature. Paths start with a slash, so Retrofit
 * resolves them against the base URL's host and drops any path the base URL has. The interface
 * holds no state; AccountApi creates the implementation through HttpEngine and builds bodies for
 * the login, register, reset, logout, guest and mail calls. Later groups cover withdraw passwords,
 * real-name card checks and account binding, and the two final verification calls declare plain
 * String results.
 */
package top.pivot.community.api.account;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.account.CardAuthJson;
import top.pivot.community.json.account.GuestAccountJson;
import top.pivot.community.json.account.UserAccountJson;

/**
 * Description: 用户相关的
 */

public interface AccountService {

    // 登录
    @POST("/api/account/login")
    Observable<UserAccountJson> login(@Body JSONObject jbodyParams);

    // 第三方登录
    @POST("/api/account/third_login")
    Observable<UserAccountJson> loginThird(@Body JSONObject jbodyParams);

    // 发送验证码
    @POST("/api/account/send_code_v2")
    Observable<EmptyJson> sendCode(@Body JSONObject jbodyParams);

    // 注册
    @POST("/api/account/register")
    Observable<UserAccountJson> register(@Body JSONObject jbodyParams);

    // 重置密码
    @POST("/api/account/reset")
    Observable<UserAccountJson> resetPwd(@Body JSONObject jbodyParams);

    // 用户登出
    @POST("/api/account/logout")
    Observable<UserAccountJson> logout(@Body JSONObject jbodyParams);

    // 游客注册
    @POST("/api/account/guest_register")
    Observable<GuestAccountJson> guestRegister(@Body JSONObject jbodyParams);

    // 发送邮箱验证码
    @POST("/api/account/send_vc")
    Observable<EmptyJson> sendVc(@Body JSONObject jbodyParams);

    // 绑定邮箱
    @POST("/api/account/bind_security_mail")
    Observable<EmptyJson> bindSecurityMail(@Body JSONObject jbodyParams);

    // 解绑邮箱
    @POST("/api/account/unbind_security_mail")
    Observable<EmptyJson> unbindSecurityMail(@Body JSONObject jbodyParams);

    // 直接绑定邮箱
    @POST("/api/account/bind_security_mail_directly")
    Observable<EmptyJson> bindSecurityMailDirectly(@Body JSONObject jbodyParams);

    // 设置提现密码
    @POST("/api/account/set_withdraw_passwd")
    Observable<EmptyJson> setWithdrawPwd(@Body JSONObject jbodyParams);


    // 校验提现密码
    @POST("/api/account/check_withdraw_passwd")
    Observable<EmptyJson> checkWithdrawPwd(@Body JSONObject jbodyParams);

    // 用户账户更新
    @POST("/api/account/update")
    Observable<EmptyJson> accountUpdate(@Body JSONObject jbodyParams);

    /**************************************************
     * 实名认证相关
     **************************************************/
    // 查询实名认证申请提交状态
    @POST("/api/account/real_auth_query")
    Observable<CardAuthJson> cardQuery(@Body JSONObject jsonParams);

    // 校验实名认证信息
    @POST("/api/account/check_id_card")
    Observable<EmptyJson> cardCheck(@Body JSONObject jsonParams);

    // 提交实名认证信息
    @POST("/api/account/create_real_auth_apply")
    Observable<EmptyJson> cardUpload(@Body JSONObject jsonParams);

    // 创建 fb 绑定申请
    @POST("/api/account/create_fb_bind_apply")
    Observable<EmptyJson> createFBBind(@Body JSONObject jbodyParams);

    /**
     * Posts to fb_bind_google with the same single JSONObject body as its neighbours and declares
     * EmptyJson as its result, like the other binding calls.
     */
    @POST("/api/account/fb_bind_google")
    Observable<EmptyJson> fbBindGoogle(@Body JSONObject jbodyParams);

    // 极验验证初始化
    @POST("/api/account/gt_init")
    Observable<String> kGTInit(@Body JSONObject jbodyParams);

    // 极验验证二次校验
    @POST("/api/account/gt_validate")
    Observable<String> kGTValidate(@Body JSONObject jbodyParams);


}
