/*
 * Wraps the account endpoints declared in AccountService. Each public method builds a new fastjson
 * JSONObject body from its arguments, using the wire key names the server expects. It then returns
 * the service's Observable unchanged, leaving subscription and threading to the caller. The
 * service proxy is created once per instance in the constructor and is the only state the methods
 * share. Login, register and reset all put the password through the same StringUtil.toMD5Hex step,
 * so the three calls send it in one form.
 */
package top.pivot.community.api.account;

import cn.galbelor.appbase.network.HttpEngine;

import com.alibaba.fastjson.JSONObject;

import rx.Observable;

import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.account.GuestAccountJson;
import top.pivot.community.json.account.UserAccountJson;
import top.pivot.community.utils.StringUtil;

/**
 * Description: 用户或游客注册登录相关接口
 */

public class AccountApi {

    /**
     * Proxy for the annotated AccountService interface; every method below sends its request
     * through it.
     */
    private AccountService accountService;

    public AccountApi() {
        // Obtained from the HttpEngine singleton, so every AccountApi instance creates its proxy
        // through the same engine.
        accountService = HttpEngine.getInstance().create(AccountService.class);
    }

    // 登录
    public Observable<UserAccountJson> login(String account, String password, String regionCode) {
        JSONObject params = new JSONObject();
        params.put("name", account);
        params.put("region", regionCode);
        // The password goes into the body only after StringUtil.toMD5Hex; register and resetPwd do
        // the same, so all three calls send it identically.
        params.put("pwd", StringUtil.toMD5Hex(password));

        return accountService.login(params);
    }

    // 第三方登录
    public Observable<UserAccountJson> loginThird(String partner, String userTag, String token, String deviceToken, String invCode, String email, String nickName, String avatarUrl, String idToken) {
        JSONObject params = new JSONObject();
        // Argument names and wire keys differ here: userTag goes out as userId, deviceToken as
        // h_did, nickName as name, avatarUrl as picture and idToken as code. Keep this mapping
        // when editing.
        params.put("source", partner);
        params.put("userId", userTag);
        params.put("token", token);
        params.put("h_did", deviceToken);
        params.put("invite_code", invCode);
        params.put("email", email);
        params.put("name", nickName);
        params.put("picture", avatarUrl);
        params.put("code", idToken);
        return accountService.loginThird(params);
    }

    // 发送验证码
    public Observable<EmptyJson> sendCode(JSONObject params) {
        // The caller builds the whole body and params is forwarded unchanged, so its keys are
        // entirely the caller's responsibility.
        return accountService.sendCode(params);
    }

    // 注册
    public Observable<UserAccountJson> register(String nickname, String password, String vcRegister, String invCode, String regionCode) {
        JSONObject params = new JSONObject();
        params.put("name", nickname);
        params.put("pwd", StringUtil.toMD5Hex(password));
        params.put("code", vcRegister);
        params.put("region", regionCode);
        params.put("invite_code", invCode);
        return accountService.register(params);
    }

    // 重置密码
    public Observable<UserAccountJson> resetPwd(String account, String password, String code, String regionCode) {
        JSONObject params = new JSONObject();
        params.put("name", account);
        params.put("pwd", StringUtil.toMD5Hex(password));
        params.put("code", code);
        params.put("region", regionCode);
        return accountService.resetPwd(params);
    }

    // 用户登出
    public Observable<UserAccountJson> logout() {
        JSONObject params = new JSONObject();
        // The service method always takes a body, so an empty JSONObject is sent; guestRegister
        // does the same.
        return accountService.logout(params);
    }

    // 游客注册
    public Observable<GuestAccountJson> guestRegister() {
        JSONObject params = new JSONObject();
        return accountService.guestRegister(params);
    }

    // 发送邮箱验证码
    public Observable<EmptyJson> sendVc(int mailType, String mailAddress) {
        JSONObject params = new JSONObject();
        // mailType is an int, so it goes into the body as a number rather than a string.
        params.put("mail_type", mailType);
        params.put("mail_addr", mailAddress);
        return accountService.sendVc(params);
    }

    // 绑定邮箱
    public Observable<EmptyJson> bindSecurityMail(String verifyCode, String securityMail) {
        JSONObject params = new JSONObject();
        params.put("verification_code", verifyCode);
        params.put("security_mail", securityMail);
        return accountService.bindSecurityMail(params);
    }

    // 解绑邮箱
    public Observable<EmptyJson> unbindSecurityMail(String verifyCode, String securityMail) {
        JSONObject params = new JSONObject();
        params.put("verification_code", verifyCode);
        params.put("security_mail", securityMail);
        return accountService.unbindSecurityMail(params);
    }

    // 直接绑定邮箱
    public Observable<EmptyJson> bindSecurityMailDirectly(String mailAddress) {
        JSONObject params = new JSONObject();
        // Unlike bindSecurityMail, no verification code is sent; only the address goes into the
        // body.
        params.put("security_mail", mailAddress);
        return accountService.bindSecurityMailDirectly(params);
    }
}
