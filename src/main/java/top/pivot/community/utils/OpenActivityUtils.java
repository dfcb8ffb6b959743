package top.pivot.community.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import top.pivot.community.accont.AccountManager;
import top.pivot.community.api.ServerHelper;
import top.pivot.community.bean.data.JSOpenPage;
import top.pivot.community.json.BaseTagJson;
import top.pivot.community.ui.auth.LoginActivity;
import top.pivot.community.ui.auth.LoginSuccessCallback;
import top.pivot.community.ui.market.CoinDetailActivity;
import top.pivot.community.ui.member.MemberDetailActivity;
import top.pivot.community.ui.my.real.RealNameIdActivity;
import top.pivot.community.ui.my.reward.MyPvtActivity;
import top.pivot.community.ui.post.detail.PostDetailActivity;
import top.pivot.community.ui.readmini.BtcToCoinActivity;
import top.pivot.community.ui.readmini.CoinCoinActivity;
import top.pivot.community.ui.readmini.CoinWalletActivity;
import top.pivot.community.ui.readmini.MyPVTPActivity;
import top.pivot.community.ui.readmini.MyPowerWalletActivity;
import top.pivot.community.ui.readmini.PVTPExchangeActivity;
import top.pivot.community.ui.search.SearchActivity;
import top.pivot.community.ui.tagdetail.TagDetailActivity;
import top.pivot.community.webview.WebActivity;

public class OpenActivityUtils {

    /**
     * Only links with scheme "pivotop" and host "pivot.top" are handled; any other or missing
     * scheme or host returns without doing anything.
     */
    public static void handleUri(Context context, Uri uri, boolean isLink) {
        if (uri != null) {
            try {
                String scheme = uri.getScheme();
                if (TextUtils.isEmpty(scheme)) {
                    return;
                }

                if (scheme.equals("pivotop")) {
                    String host = uri.getHost();
                    if (TextUtils.isEmpty(host)) {
                        return;
                    }
                    if (host.equals("pivot.top")) {
                        // getQueryParameterNames returns a set, so a key repeated in the query is
                        // visited once.
                        Set<String> set = uri.getQueryParameterNames();
                        Iterator<String> iterator = set.iterator();
                        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            // For a repeated key, getQueryParameter yields only its first value,
                            // so "?pid=1&pid=2" becomes "pid":"1".
                            String value = uri.getQueryParameter(key);
                            // Keys or values that are empty are dropped, so
                            // "?action=openPost&pid=" reaches openActivity without a pid at all.
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                jsonObject.put(key, value);
                            }
                        }
                        openActivity(context, jsonObject.toJSONString(), false, isLink);
                    }
                }
            } catch (Exception e) {
                // Any failure while parsing the link is only printed, so a bad link simply opens
                // nothing.
                e.printStackTrace();
            }
        }
    }

    /**
     * Entry point for in-app callers: neither the push nor the link source tag is applied.
     */
    public static void openActivity(Context context, String jsonStr) {
        openActivity(context, jsonStr, false, false);
    }

    /**
     * @param jsonStr
     * @param fromPush 是否从推送打开 （来自推送打开的其他页面，当从内部页面打开其他页面时候，利用该字段设置pages）
     */
    public static void openActivity(Context context, String jsonStr, boolean fromPush, boolean fromLink) {
        try {
            // The payload is read once as a generic map for the action branches. "openPage" parses
            // the same string again into JSOpenPage.
            JSONObject jsonObject = JSON.parseObject(jsonStr);
            Map map = JSON.toJavaObject(jsonObject, Map.class);

            // Every field is cast to String, so a numeric JSON value such as "tid":100006 throws
            // ClassCastException; the outer catch swallows it and nothing opens. Values built by
            // handleUri are always strings.
            String action = (String) map.get("action");

            /**
             *      标签详情界面 查看标签  "action":"openTag","tid":"100006"
             *      帖子详情界面 查看帖子详情   "action": “openPost”,"pid":"789"
             *      个人页 查看成员主页  "action": "openUser","uid":"12345"
             *      通用网页 查看通用网页   "action":"openWindow","url":"..."
             *      搜索界面 搜索关键字  "action": "openSearch","word":"JS"
             *      实名认证界面
             *      交易所单独行情页 "action": "openQuote"
             *      全局通用页面传参方式 "action": "openPage","android_page":"", "args":"{}"
             */
            if ("openTag".equals(action)) {
                String tid = (String) map.get("tid");
                BaseTagJson tagJson = new BaseTagJson();
                tagJson.tid = tid;
                // fromPush is tested before fromLink, so when both are true the source tag is
                // "Notifacation".
                if (fromPush) {
                    TagDetailActivity.open(context, tagJson, true, "Notifacation");
                } else if (fromLink) {
                    TagDetailActivity.open(context, tagJson, true, "Scheme");
                } else {
                    TagDetailActivity.open(context, tagJson, true);
                }

            } else if ("openPost".equals(action)) {
                String pid = (String) map.get("pid");
                if (fromPush) {
                    PostDetailActivity.open(context, pid, "Notifacation");
                } else if (fromLink) {
                    PostDetailActivity.open(context, pid, "Scheme");
                } else {
                    // In-app opens pass false instead of a source tag.
                    PostDetailActivity.open(context, pid, false);
                }

            } else if ("openUser".equals(action)) {
                String uid = (String) map.get("uid");
                if (fromPush) {
                    MemberDetailActivity.open(context, uid, "Notifacation");
                } else if (fromLink) {
                    MemberDetailActivity.open(context, uid, "Scheme");
                } else {
                    MemberDetailActivity.open(context, uid);
                }

            } else if ("openWindow".equals(action)) {
                final String url = (String) map.get("url");
                // Only the exact string "1" selects the external browser; any other value or a
                // missing field opens in-app.
                final String isExternal = (String) map.get("external"); // 0: 内部打开, 1: 外部打开,用android浏览器打开
                final String need_user_info = (String) map.get("need_user_info"); //0: 不需要  1：需要
                //1.判断是否 需要登录
                if ("1".equals(need_user_info)) {
                    if (AccountManager.getInstance().getAccount().isGuest()) {
                        // The callback captures url, isExternal and need_user_info, which is why
                        // they are declared final, so the same page opens once login succeeds.
                        LoginActivity.open(context, 5, new LoginSuccessCallback() {
                            @Override
                            public void loginSuccess() {
                                openWeb(context, url, isExternal, need_user_info);
                            }
                        });
                    } else {
                        openWeb(context, url, isExternal, need_user_info);
                    }
                } else {
                    openWeb(context, url, isExternal, need_user_info);
                }

            } else if ("openSearch".equals(action)) {
                String word = (String) map.get("word");
                SearchActivity.open(context, word);

            } else if ("openCertification".equals(action)) {
                RealNameIdActivity.open(context);

            } else if ("openQuote".equals(action)) {
                // The trailing 0 is passed unchanged to CoinDetailActivity.
                String tid = (String) map.get("tid");
                String xch_pair_id = (String) map.get("xch_pair_id");
                CoinDetailActivity.open(context, tid, xch_pair_id, 0);

            } else if ("openWallet".equals(action)) {
                // Guests are sent to login and land on the wallet only after loginSuccess;
                // signed-in users go straight there.
                if (AccountManager.getInstance().getAccount().isGuest()) {
                    LoginActivity.open(context, 5, new LoginSuccessCallback() {
                        @Override
                        public void loginSuccess() {
                            MyPowerWalletActivity.open(context);
                        }
                    });
                } else {
                    MyPowerWalletActivity.open(context);
                }

            } else if ("openPVTWallet".equals(action)) {  //PVT 钱包界面
                if (AccountManager.getInstance().getAccount().isGuest()) {
                    LoginActivity.open(context, 5, new LoginSuccessCallback() {
                        @Override
                        public void loginSuccess() {
                            MyPvtActivity.open(context);
                        }
                    });
                } else {
                    MyPvtActivity.open(context);
                }

            } else if ("openCoinWalletDetail".equals(action)) {//跳转到币种钱包详情
                // The ccode is read before the login check so the callback can route by it after
                // login.
                final String ccode = (String) map.get("ccode");
                if (AccountManager.getInstance().getAccount().isGuest()) {
                    LoginActivity.open(context, 5, new LoginSuccessCallback() {
                        @Override
                        public void loginSuccess() {
                            openPvt(ccode, context);
                        }
                    });
                } else {
                    openPvt(ccode, context);
                }

            } else if ("openCoinExchange".equals(action)) {
                // Both codes are captured for the post-login callback; openExchange chooses the
                // screen by to_ccode only.
                final String from_ccode = (String) map.get("from_ccode");
                final String to_ccode = (String) map.get("to_ccode");
                if (AccountManager.getInstance().getAccount().isGuest()) {
                    LoginActivity.open(context, 5, new LoginSuccessCallback() {
                        @Override
                        public void loginSuccess() {
                            openExchange(context, from_ccode, to_ccode);
                        }
                    });
                } else {
                    openExchange(context, from_ccode, to_ccode);
                }

            } else if ("openPage".equals(action)) {
                // Unlike the other actions, the whole original string is mapped onto JSOpenPage,
                // so fields such as android_page, args, need_login and closeCurrent come from the
                // same payload.
                JSOpenPage jsOpenPage = JSON.parseObject(jsonStr, JSOpenPage.class);
                openCommonPage(context, jsOpenPage);
            }

        } catch (Exception e) {
            // Any exception raised in the branches, including a cast failure or an unparsable
            // string, is printed and the call returns silently.
            e.printStackTrace();
        }
    }

    /**
     * 币币兑换需要 钱包之间的兑换
     *
     * @param context
     * @param from_ccode
     * @param to_ccode   移动端仅支持 100004 100006 100030
     */
    private static void openExchange(Context context, String from_ccode, String to_ccode) {
        // from_ccode is passed through unchanged. For example, to_ccode "100006" opens
        // BtcToCoinActivity, while "100004" or "100030" opens PVTPExchangeActivity.
        if (TextUtils.equals("100006", to_ccode)) {
            BtcToCoinActivity.open(context, from_ccode, to_ccode);
        } else if (TextUtils.equals("100004", to_ccode) || TextUtils.equals("100030", to_ccode)) {
            PVTPExchangeActivity.open(context, from_ccode, to_ccode);
        } else {
            // Any other target code, including null, only shows the upgrade toast.
            ToastUtil.showLENGTH_SHORT("Current pivot version is too low, please upgrade to the latest version.");
        }
    }

    /**
     * @param ccode
     * @param context
     * @desciption 移动端仅支持 100000 100004 100006 100030
     */
    private static void openPvt(final String ccode, Context context) {
        // Four codes each map to their own screen; any other value, including null, falls through
        // to the upgrade toast.
        if (TextUtils.equals("100000", ccode)) {
            MyPvtActivity.open(context);

        } else if (TextUtils.equals("100004", ccode)) {
            MyPVTPActivity.open(context, ccode);

        } else if (TextUtils.equals("100030", ccode)) {
            CoinWalletActivity.open(context, ccode);

        } else if (TextUtils.equals("100006", ccode)) {
            CoinCoinActivity.open(context, ccode);

        } else {
            ToastUtil.showLENGTH_SHORT("Current pivot version is too low, please upgrade to the latest version.");
        }
    }

    /**
     * need_user_info is declared final but is only read here.
     */
    private static void openWeb(Context context, String url, String isExternal, final String need_user_info) {

        // A URL that is not absolute http(s) falls to the last branch and is treated as a path
        // inside the app entrance.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            if (url.contains(ServerHelper.getDomain()) && url.contains("/app")) {
                String f = url.substring(url.indexOf("/app"), url.length());
                WebActivity.open(context, ServerHelper.getAppEntrance(), f);
            } else {
                // Only external or non-app URLs are wrapped by getHeaderUrl. App-domain URLs skip
                // it because they are opened through the app entrance instead.
                if ("1".equals(need_user_info)) {
                    url = ServerHelper.getHeaderUrl(url);
                }
                if ("1".equals(isExternal)) {
                    Uri content_url = Uri.parse(url);
                    // The URL is handed to whatever app handles ACTION_VIEW. If none exists, the
                    // exception propagates to openActivity's catch.
                    context.startActivity(new Intent("android.intent.action.VIEW", content_url));
                } else {
                    WebActivity.open(context, url);
                }
            }
        } else {
            // Empty or null URLs also land here and are passed to WebActivity with the app
            // entrance.
            WebActivity.open(context, ServerHelper.getAppEntrance(), url);
        }
    }

    public static void openCommonPage(final Context context, final JSOpenPage jsOpenPage) {
        // Without a target class name there is nothing to start, so the request is dropped.
        if (jsOpenPage == null || TextUtils.isEmpty(jsOpenPage.android_page)) {
            return;
        }

        // need_login only matters for guests; signed-in users skip straight to openPage.
        if (jsOpenPage.need_login) { //需要登录
            if (AccountManager.getInstance().getAccount().isGuest()) {
                // This path uses 0 as the login argument, while the actions in openActivity pass
                // 5.
                LoginActivity.open(context, 0, new LoginSuccessCallback() {
                    @Override
                    public void loginSuccess() {
                        openPage(context, jsOpenPage);
                    }
                });
                // The return keeps the page from opening twice: once now and once again from the
                // login callback.
                return;
            }
        }
        openPage(context, jsOpenPage);
    }


    private static void openPage(Context context, JSOpenPage jsOpenPage) {
        try {
            // android_page must be a fully qualified class name present in the app; otherwise
            // ClassNotFoundException is printed and nothing starts.
            Intent intent = new Intent(context, Class.forName(jsOpenPage.android_page));
            // args is forwarded as-is under this key; the target activity is responsible for
            // parsing it.
            intent.putExtra("extra-key-json-args-from-scheme", jsOpenPage.args);
            // finish only applies when the context really is an Activity. The new activity is
            // still started afterwards from the finishing one.
            if (jsOpenPage.closeCurrent && context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.finish();
            }
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
