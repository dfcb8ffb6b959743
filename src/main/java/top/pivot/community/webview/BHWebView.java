/*
 * Turns a JsBridge web view into the app's native bridge. init registers named handlers that page
 * scripts call with JSON text, and fastjson parses that text into small request beans. Each
 * handler then opens app screens, shows toasts or dialogs, copies or shares text, reports events,
 * or answers through the page's callback. Many handlers finish the host Activity when the request
 * asks to close the current screen, so the view must live inside an Activity. Replies that come
 * later wait in fields: the login callback waits for loginSuccess, and three payment callbacks
 * wait on Rx network calls delivered on the main thread, with every payment reply carrying a
 * status field.
 */
package top.pivot.community.webview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.BottomSheetDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galbelor.appbase.network.HttpEngine;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import java.util.ArrayList;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.api.ServerHelper;
import top.pivot.community.api.pay.PayService;
import top.pivot.community.bean.data.JSBrowseImages;
import top.pivot.community.bean.data.JSCheck;
import top.pivot.community.bean.data.JSCopy;
import top.pivot.community.bean.data.JSEventReport;
import top.pivot.community.bean.data.JSGlobalShare;
import top.pivot.community.bean.data.JSInvite;
import top.pivot.community.bean.data.JSOpenCoinExchange;
import top.pivot.community.bean.data.JSOpenCoinWalletDetail;
import top.pivot.community.bean.data.JSOpenCreatePost;
import top.pivot.community.bean.data.JSOpenPage;
import top.pivot.community.bean.data.JSOpenPost;
import top.pivot.community.bean.data.JSOpenPvtWallet;
import top.pivot.community.bean.data.JSOpenQuote;
import top.pivot.community.bean.data.JSOpenSearch;
import top.pivot.community.bean.data.JSOpenShare;
import top.pivot.community.bean.data.JSOpenTag;
import top.pivot.community.bean.data.JSOpenUser;
import top.pivot.community.bean.data.JSOpenWallet;
import top.pivot.community.bean.data.JSOpenWindow;
import top.pivot.community.bean.data.JSSetBtn;
import top.pivot.community.bean.data.JSSetTitle;
import top.pivot.community.bean.data.JSSubService;
import top.pivot.community.bean.data.JSToast;
import top.pivot.community.bean.data.JSUpdate;
import top.pivot.community.bean.data.JSopenCertification;
import top.pivot.community.event.UpdateWebNavEvent;
import top.pivot.community.event.UpdateWebTitleEvent;
import top.pivot.community.json.BaseTagJson;
import top.pivot.community.json.config.UpdateJson;
import top.pivot.community.json.pay.PayOrderDetailJson;
import top.pivot.community.network.exception.ClientErrorException;
import top.pivot.community.network.filedownload.FileDownloadManager;
import top.pivot.community.socket.BHWebSocketClient;
import top.pivot.community.socket.ConnectionManager;
import top.pivot.community.ui.auth.LoginActivity;
import top.pivot.community.ui.auth.LoginSuccessCallback;
import top.pivot.community.ui.market.CoinDetailActivity;
import top.pivot.community.ui.mediabrowse.MediaBrowseActivity;
import top.pivot.community.ui.member.MemberDetailActivity;
import top.pivot.community.ui.my.real.RealNameIdActivity;
import top.pivot.community.ui.my.reward.MyPvtActivity;
import top.pivot.community.ui.pay.PaySuccessActivity;
import top.pivot.community.ui.post.create.PostCreateImageActivity;
import top.pivot.community.ui.post.create.PostCreateLinkActivity;
import top.pivot.community.ui.post.create.PostCreateTextActivity;
import top.pivot.community.ui.post.create.PostCreateVideoActivity;
import top.pivot.community.ui.post.create.PostCreateVoteActivity;
import top.pivot.community.ui.post.detail.PostDetailActivity;
import top.pivot.community.ui.readmini.BtcToCoinActivity;
import top.pivot.community.ui.readmini.CoinCoinActivity;
import top.pivot.community.ui.readmini.CoinWalletActivity;
import top.pivot.community.ui.readmini.MyPVTPActivity;
import top.pivot.community.ui.readmini.MyPowerWalletActivity;
import top.pivot.community.ui.readmini.PVTPExchangeActivity;
import top.pivot.community.ui.search.SearchActivity;
import top.pivot.community.ui.tagdetail.TagDetailActivity;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.OpenActivityUtils;
import top.pivot.community.utils.ShareUtil;
import top.pivot.community.utils.SheetUtil;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.BHAlertDialog;
import top.pivot.community.widget.SDProgressHUD;

public class BHWebView extends BridgeWebView {
    /**
     * The payment sheet most recently built; each initDialog call replaces it, and pay dismisses
     * it once the order call answers.
     */
    BottomSheetDialog dialog;
    /**
     * Request path that the page's getDeviceInfo call is answered for; while it is empty the plain
     * header string is returned instead.
     */
    public String path;
    /**
     * Web-socket subscription type last subscribed through subWSService; reset to 0 on unsubscribe
     * and exposed through getCurSubType.
     */
    private int curSubType;
    /**
     * Arguments of the last subscribe request; unlike curSubType, this is not cleared when the
     * page unsubscribes.
     */
    private String wsArgs;
    /**
     * Callback of a guest's requestLoginInfo call, answered with the header string when
     * loginSuccess is called.
     */
    private CallBackFunction loginFun;
    /**
     * Receives the raw body of the page's onRecaptcha call; with no listener set, that call does
     * nothing.
     */
    private OnRecaptchaListener onRecaptchaListener;

    /**
     * Pending page callbacks for the three payment steps. Each new request for a step overwrites
     * the older one, so only the latest caller of that step is answered.
     */
    private CallBackFunction payPreFunction;
    private CallBackFunction payUserInitFun;
    private CallBackFunction payFunction;

    public BHWebView(Context context) {
        super(context);
    }

    public BHWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BHWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Registers every bridge handler after the base class has set itself up. A handler's name is
     * the method name the page calls, and a handler that never invokes function leaves the page's
     * callback unanswered.
     */
    @Override
    public void init() {
        super.init();
        registerHandler("checkHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSCheck jsJSCheck = JSON.parseObject(data, JSCheck.class);
                // Answers "1" only when the named capability is listed in JSCheck.SUPPORT. A
                // missing body, an empty name or an unknown name all answer "0", so the page can
                // test for a feature before calling it.
                if (jsJSCheck == null || TextUtils.isEmpty(jsJSCheck.name) || !JSCheck.SUPPORT.contains(jsJSCheck.name)) {
                    function.onCallBack("0");
                } else {
                    function.onCallBack("1");
                }
            }
        });
        registerHandler("showUpgrade", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSUpdate jsUpdate = JSON.parseObject(data, JSUpdate.class);
                if (jsUpdate == null) return;
                // The download address comes from the update data cached under key_update_data,
                // not from the page; the page supplies only the dialog message. Any missing piece
                // ends the call silently, with no dialog and no reply.
                String updateString = AppInstances.getCommonPreference().getString("key_update_data", null);
                if (TextUtils.isEmpty(updateString)) return;
                UpdateJson json = JSON.parseObject(updateString, UpdateJson.class);
                if (json == null) return;
                new BHAlertDialog.Builder(BHWebView.this.getContext()).setCancel(getResources().getString(R.string.cancel_upper), null)
                        .setConfirm("UPDATE", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ToastUtil.showLENGTH_SHORT("Downloading");
                                // Starts downloading the cached update package only after the user
                                // taps UPDATE.
                                FileDownloadManager.startAPKDownload(json.url);
                            }
                        })
                        .setMessage(jsUpdate.text).show();
            }
        });

        registerHandler("toast", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSToast jsToast = JSON.parseObject(data, JSToast.class);
                // A missing body or empty text shows nothing.
                if (jsToast == null || TextUtils.isEmpty(jsToast.text)) {
                    return;
                }
                ToastUtil.showLENGTH_SHORT(jsToast.text);
            }
        });
        registerHandler("getDeviceInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Answers with the request header data, built for path when one has been set on
                // this view.
                if (TextUtils.isEmpty(path)) {
                    function.onCallBack(ServerHelper.getHeadString());
                } else {
                    function.onCallBack(ServerHelper.getHeadPath(path));
                }
            }
        });
        registerHandler("shareInviteCode", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSInvite jsInvite = JSON.parseObject(data, JSInvite.class);
                ShareUtil.share(getContext(), jsInvite.code, jsInvite.url, "");
            }
        });
        registerHandler("onRecaptcha", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (onRecaptchaListener != null) {
                    onRecaptchaListener.onRecaptcha(data);
                }
            }
        });
        registerHandler("openWindow", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                final JSOpenWindow jsOpenWindow = JSON.parseObject(data, JSOpenWindow.class);
                if (jsOpenWindow == null || TextUtils.isEmpty(jsOpenWindow.url)) return;
                // A guest who asks for a page that needs user data goes to login first, and the
                // window opens only from the login success callback. Signed-in users, and requests
                // without need_user_info, open at once.
                if (jsOpenWindow.need_user_info) {
                    if (AccountManager.getInstance().getAccount().isGuest()) {
                        LoginActivity.open(getContext(), 7, new LoginSuccessCallback() {
                            @Override
                            public void loginSuccess() {
                                openWindow(jsOpenWindow);
                            }
                        });
                    } else {
                        openWindow(jsOpenWindow);
                    }
                } else {
                    openWindow(jsOpenWindow);
                }

            }
        });
        registerHandler("closeWindow", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                ((Activity) getContext()).finish();
            }
        });
        registerHandler("openSearch", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSOpenSearch jsOpenSearch = JSON.parseObject(data, JSOpenSearch.class);
                SearchActivity.open(getContext(), jsOpenSearch.word);
                // The new screen starts before the finish, so only the web screen behind it
                // closes. This cast requires the view's context to be an Activity, as in every
                // closeCurrent branch.
                if (jsOpenSearch.closeCurrent) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        registerHandler("globalShare", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSGlobalShare jsGlobalShare = JSON.parseObject(data, JSGlobalShare.class);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // Share text is the description, a space and the URL, or the URL alone when there
                // is no description; desc "Look" with URL u gives "Look u". The text also goes to
                // the clipboard, as the toast tells the user.
                String text = TextUtils.isEmpty(jsGlobalShare.desc) ? jsGlobalShare.url : jsGlobalShare.desc + " " + jsGlobalShare.url;
                BHUtils.copyTxt(text);
                ToastUtil.showLENGTH_SHORT("Share message has been copied!");
                intent.putExtra(Intent.EXTRA_TEXT, text);
                intent.putExtra(Intent.EXTRA_SUBJECT, jsGlobalShare.title);
                // With an image, the prepared intent goes to ShareUtil.downloadShareImage to be
                // sent from there. Without one, it goes out as plain text, and a failure to start
                // it, such as no app accepting ACTION_SEND, is ignored.
                if (!TextUtils.isEmpty(jsGlobalShare.image)) {
                    ShareUtil.downloadShareImage(getContext(), jsGlobalShare.image, intent);
                } else {
                    intent.setType("text/plain");
                    try {
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                    }
                }
                // The share is reported with its URL whichever branch ran above.
                ReportManager.getInstance().shareWebClick(jsGlobalShare.url);
            }
        });
        registerHandler("addToClipboard", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSCopy jsCopy = JSON.parseObject(data, JSCopy.class);
                // An empty code copies nothing and shows no toast.
                if (!TextUtils.isEmpty(jsCopy.code)) {
                    BHUtils.copyTxt(jsCopy.code);
                    ToastUtil.showLENGTH_SHORT("save to the clipboard");
                }
            }
        });
        registerHandler("browseImages", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSBrowseImages jsBrowseImages = JSON.parseObject(data, JSBrowseImages.class);
                // The image list is passed as a raw ArrayList, together with the index where
                // browsing starts.
                MediaBrowseActivity.open(getContext(), (ArrayList) jsBrowseImages.imgs, jsBrowseImages.index);
            }
        });
        registerHandler("openTag", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSOpenTag jsOpenTag = JSON.parseObject(data, JSOpenTag.class);
                // Only the tag id is filled in on the bean that the tag screen receives.
                BaseTagJson baseTagJson = new BaseTagJson();
                baseTagJson.tid = jsOpenTag.tid;
                TagDetailActivity.open(getContext(), baseTagJson, true);
                if (jsOpenTag.closeCurrent) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        registerHandler("openQuote", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSOpenQuote jsOpenQuote = JSON.parseObject(data, JSOpenQuote.class);
                CoinDetailActivity.open(getContext(), jsOpenQuote.tid, jsOpenQuote.xch_pair_id, 0);
                if (jsOpenQuote.closeCurrent) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        registerHandler("openPost", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSOpenPost jsOpenPost = JSON.parseObject(data, JSOpenPost.class);
                // With a comment id the post opens at that comment; without one it opens normally.
                if (TextUtils.isEmpty(jsOpenPost.cid)) {
                    PostDetailActivity.open(getContext(), jsOpenPost.pid, false);
                } else {
                    PostDetailActivity.openFromComment(getContext(), jsOpenPost.pid, jsOpenPost.cid);
                }
                if (jsOpenPost.closeCurrent) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        registerHandler("openCertification", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSopenCertification jSopenCertification = JSON.parseObject(data, JSopenCertification.class);
                RealNameIdActivity.open(getContext());
                // The body may be absent here: the certification screen opens either way, and only
                // closeCurrent depends on the parsed bean.
                if (jSopenCertification != null && jSopenCertification.closeCurrent) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        registerHandler("openUser", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSOpenUser jSOpenUser = JSON.parseObject(data, JSOpenUser.class);
                MemberDetailActivity.open(getContext(), jSOpenUser.uid);
                if (jSOpenUser.closeCurrent) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        registerHandler("openShare", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSOpenShare jsOpenShare = JSON.parseObject(data, JSOpenShare.class);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // Same flow as globalShare: same text rule, clipboard copy, image branch and click
                // report.
                String text = TextUtils.isEmpty(jsOpenShare.desc) ? jsOpenShare.url : jsOpenShare.desc + " " + jsOpenShare.url;
                BHUtils.copyTxt(text);
                ToastUtil.showLENGTH_SHORT("Share message has been copied!");
                intent.putExtra(Intent.EXTRA_TEXT, text);
                intent.putExtra(Intent.EXTRA_SUBJECT, jsOpenShare.title);
                if (!TextUtils.isEmpty(jsOpenShare.image)) {
                    ShareUtil.downloadShareImage(getContext(), jsOpenShare.image, intent);
                } else {
                    intent.setType("text/plain");
                    try {
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                    }
                }
                ReportManager.getInstance().shareWebClick(jsOpenShare.url);
            }
        });
        registerHandler("openWallet", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSOpenWallet jsOpenWallet = JSON.parseObject(data, JSOpenWallet.class);
                // Guests log in first and the wallet opens from the login callback. The
                // closeCurrent finish below runs at once and does not wait for that login.
                if (AccountManager.getInstance().getAccount().isGuest()) {
                    LoginActivity.open(getContext(), 7, new LoginSuccessCallback() {
                        @Override
                        public void loginSuccess() {
                            MyPowerWalletActivity.open(getContext());
                        }
                    });
                } else {
                    MyPowerWalletActivity.open(getContext());
                }
                if (jsOpenWallet != null && jsOpenWallet.closeCurrent) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        registerHandler("openPVTWallet", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSOpenPvtWallet jsOpenWallet = JSON.parseObject(data, JSOpenPvtWallet.class);
                // Same login gate as openWallet, leading to the PVT screen instead.
                if (AccountManager.getInstance().getAccount().isGuest()) {
                    LoginActivity.open(getContext(), 7, new LoginSuccessCallback() {
                        @Override
                        public void loginSuccess() {
                            MyPvtActivity.open(getContext());
                        }
                    });
                } else {
                    MyPvtActivity.open(getContext());
                }
                if (jsOpenWallet != null && jsOpenWallet.closeCurrent) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        registerHandler("openCreatePost", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSOpenCreatePost jsOpenCreatePost = JSON.parseObject(data, JSOpenCreatePost.class);
                // Mode 0 shows the create-post sheet, and modes 1 to 5 each open one editor
                // (image, link, text, video, vote). Any other mode opens nothing, though
                // closeCurrent still applies.
                if (jsOpenCreatePost.mode == 0) {
                    SheetUtil.showCreatePost(getContext());
                } else {
                    if (jsOpenCreatePost.mode == 1) {
                        PostCreateImageActivity.open(getContext());
                    } else if (jsOpenCreatePost.mode == 2) {
                        PostCreateLinkActivity.open(getContext());
                    } else if (jsOpenCreatePost.mode == 3) {
                        PostCreateTextActivity.open(getContext());
                    } else if (jsOpenCreatePost.mode == 4) {
                        PostCreateVideoActivity.open(getContext());
                    } else if (jsOpenCreatePost.mode == 5) {
                        PostCreateVoteActivity.open(getContext());
                    }
                }
                if (jsOpenCreatePost.closeCurrent) {
                    ((Activity) getContext()).finish();
                }
            }
        });

        registerHandler("requestLoginInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // A guest's request waits in loginFun while login opens with code 100, and the
                // reply comes later from loginSuccess. A signed-in user is answered at once with
                // the header string.
                if (AccountManager.getInstance().getAccount().isGuest()) {
                    LoginActivity.open(getContext(), 100);
                    loginFun = function;
                } else {
                    function.onCallBack(ServerHelper.getHeadString());
                }
            }
        });
        registerHandler("setTextButton", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSSetBtn jSSetBtn = JSON.parseObject(data, JSSetBtn.class);
                // The native bar is not changed here: the button request is posted on the default
                // EventBus for subscribers of UpdateWebNavEvent to apply.
                EventBus.getDefault().post(new UpdateWebNavEvent(jSSetBtn));
            }
        });
        registerHandler("setWebTitle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSSetTitle jSSetBtn = JSON.parseObject(data, JSSetTitle.class);
                // The title is passed on the same way, as an UpdateWebTitleEvent for its
                // subscribers.
                EventBus.getDefault().post(new UpdateWebTitleEvent(jSSetBtn));
            }
        });

        registerHandler("openCoinWalletDetail", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSOpenCoinWalletDetail bean = JSON.parseObject(data, JSOpenCoinWalletDetail.class);
                // The wallet screen is chosen by exact string match on ccode. A code no branch
                // knows gets the upgrade toast instead, and closeCurrent is honoured in both
                // cases.
                if (TextUtils.equals("100000", bean.ccode)) {
                    MyPvtActivity.open(getContext());
                } else if (TextUtils.equals("100004", bean.ccode)) {
                    MyPVTPActivity.open(getContext(), bean.ccode);
                } else if (TextUtils.equals("100030", bean.ccode)) {
                    CoinWalletActivity.open(getContext(), bean.ccode);
                } else if (TextUtils.equals("100006", bean.ccode)) {
                    CoinCoinActivity.open(getContext(), bean.ccode);
                } else {
                    ToastUtil.showLENGTH_SHORT("Current pivot version is too low, please upgrade to the latest version.");
                }
                if (bean.closeCurrent) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        registerHandler("openCoinExchange", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSOpenCoinExchange bean = JSON.parseObject(data, JSOpenCoinExchange.class);
                // Only to_ccode picks the screen, and from_ccode is passed through unchanged. One
                // code leads to BtcToCoinActivity, two others share PVTPExchangeActivity, and
                // anything else gets the upgrade toast.
                if (TextUtils.equals("100006", bean.to_ccode)) {
                    BtcToCoinActivity.open(getContext(), bean.from_ccode, bean.to_ccode);
                } else if (TextUtils.equals("100004", bean.to_ccode) || TextUtils.equals("100030", bean.to_ccode)) {
                    PVTPExchangeActivity.open(getContext(), bean.from_ccode, bean.to_ccode);
                } else {
                    ToastUtil.showLENGTH_SHORT("Current pivot version is too low, please upgrade to the latest version.");
                }
                if (bean.closeCurrent) {
                    ((Activity) getContext()).finish();
                }
            }
        });

        registerHandler("getTimezone", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject jsonObject = new JSONObject();
                // Reports the default zone's id, its short standard-time name (false asks for the
                // non-daylight name) and its raw offset in seconds. The raw offset ignores
                // daylight saving, so a zone at UTC+8 reports 28800 (28,800,000 ms / 1000) all
                // year, and zones west of UTC give negative values.
                TimeZone timeZone = TimeZone.getDefault();
                jsonObject.put("zoneName", timeZone.getID());
                jsonObject.put("shortName", timeZone.getDisplayName(false, TimeZone.SHORT));
                jsonObject.put("seconds", timeZone.getRawOffset() / 1000);
                function.onCallBack(jsonObject.toJSONString());
            }
        });
        registerHandler("eventReport", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSEventReport jseventReport = JSON.parseObject(data, JSEventReport.class);
                // The parsed event goes to ReportManager unchanged, and the page gets no reply.
                ReportManager.getInstance().jsReport(jseventReport);
            }
        });
        registerHandler("openPage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSOpenPage jsOpenPage = JSON.parseObject(data, JSOpenPage.class);
                // OpenActivityUtils.openCommonPage decides which screen opens from the parsed
                // request.
                OpenActivityUtils.openCommonPage(getContext(), jsOpenPage);
            }
        });
        registerHandler("subWSService", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSSubService jsSubService = JSON.parseObject(data, JSSubService.class);
                // sub_type 0 is ignored; 0 is also the value curSubType takes after an
                // unsubscribe.
                if (jsSubService == null || jsSubService.sub_type == 0)
                    return;
                //订阅
                if (jsSubService.sub_status == 1) {
                    // The socket subscription and the jsSubArray entry are made only when the
                    // config has a ws section. The type and args are recorded either way, so
                    // getCurSubType and getWsArgs still report them.
                    if (AppInstances.configJson.ws != null) {
                        ConnectionManager.instance().addSub(jsSubService.sub_type, jsSubService.args);
                        BHWebSocketClient.instance().jsSubArray.add(jsSubService.sub_type);
                    }
                    curSubType = jsSubService.sub_type;
                    wsArgs = jsSubService.args;

                    //取消订阅
                } else if (jsSubService.sub_status == 2) {
                    // curSubType is cleared first, then the type is dropped from jsSubArray and
                    // from the connection; wsArgs keeps its old value.
                    curSubType = 0;
                    BHWebSocketClient.jsSubArray.remove(jsSubService.sub_type);
                    ConnectionManager.instance().removeSub(jsSubService.sub_type);

                    //发送
                } else if (jsSubService.sub_status == 3) {
                    // args is written to the connection as given, with no subscription
                    // bookkeeping.
                    ConnectionManager.instance().write(jsSubService.args);
                }
            }
        });
        registerHandler("requestPreparePayment", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The callback is stored before the request starts, because the network reply
                // arrives later and is answered through this field.
                payPreFunction = function;
                prePay(data);
            }
        });
        registerHandler("requestInitUser", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Stored for payUserInit's asynchronous answer, in the same way as the prepare
                // step.
                payUserInitFun = function;
                payUserInit(data);
            }
        });

        registerHandler("requestPayment", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Unlike the other two steps, no answer comes straight from the network reply: the
                // order detail is fetched first, and the page is answered only after the user acts
                // on the payment sheet.
                payFunction = function;
                payDetail(data);
            }
        });

    }

    /**
     * Fetches the order detail, sending the page's body as the request object, with the progress
     * HUD shown. On success the HUD gives way to the payment sheet, and the page is not answered
     * yet. On failure the HUD is hidden and payFunction gets answerError's reply.
     */
    private void payDetail(String data) {
        JSONObject jsonObject = JSON.parseObject(data);

        SDProgressHUD.showProgressHUB((Activity) getContext());
        // observeOn delivers results on the main thread, which the HUD and the dialog built in
        // onNext need.
        HttpEngine.createAPI(PayService.class).payOrderDetail(jsonObject)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PayOrderDetailJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        SDProgressHUD.dismiss((Activity) getContext());
                        answerError(payFunction, e);
                    }

                    @Override
                    public void onNext(PayOrderDetailJson payOrderDetailJson) {
                        SDProgressHUD.dismiss((Activity) getContext());
                        initDialog(payOrderDetailJson);
                    }
                });
    }

    /**
     * Builds and shows the bottom sheet for one order: description, payee name, amount with coin
     * name, a terms row, a close icon and a pay button. Its dismiss listener answers the pending
     * payment with status 2 whenever the sheet closes while payFunction is still set. That covers
     * the close icon and any other dismissal.
     */
    private void initDialog(final PayOrderDetailJson payOrderDetailJson) {
        dialog = new BottomSheetDialog(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pay, null);
        final TextView tv_terms = view.findViewById(R.id.tv_terms);
        ImageView iv_close = view.findViewById(R.id.iv_close);
        TextView tv_volume = view.findViewById(R.id.tv_volume);
        TextView tv_item = view.findViewById(R.id.tv_item);
        TextView tv_infor = view.findViewById(R.id.tv_infor);
        final View ll_terms = view.findViewById(R.id.ll_terms);
        final ImageView iv_terms = view.findViewById(R.id.iv_terms);
        final TextView tv_pay = view.findViewById(R.id.tv_pay);
        iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        // The terms row shows until the user has paid once: a pay tap stores key_is_show_pay_terms
        // as true, and later sheets skip the row.
        if (!AppInstances.getCommonPreference().getBoolean("key_is_show_pay_terms", false)) {
            ll_terms.setVisibility(VISIBLE);
        }
        // The checkbox and the pay button start selected, and the checkbox toggles both together.
        // Paying is therefore possible exactly while the terms are ticked.
        iv_terms.setSelected(true);
        tv_pay.setSelected(true);
        tv_item.setText(payOrderDetailJson.desc);
        tv_infor.setText(payOrderDetailJson.tp_name);
        // Amount and coin name are joined by a space; amount 5 with cname X shows "5 X".
        tv_volume.setText(payOrderDetailJson.amount + " " + payOrderDetailJson.cname);
        tv_pay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap while the button is deselected does nothing.
                if (tv_pay.isSelected()) {
                    AppInstances.getCommonPreference().edit().putBoolean("key_is_show_pay_terms", true).apply();
                    pay(payOrderDetailJson);
                }
            }
        });
        iv_terms.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iv_terms.isSelected()) {
                    iv_terms.setSelected(false);
                    tv_pay.setSelected(false);
                } else {
                    iv_terms.setSelected(true);
                    tv_pay.setSelected(true);
                }
            }
        });
        String author = "I have agreed to the " + "《" + "Terms and Conditions" + "》";
        SpannableString spannableString = new SpannableString(author);

        spannableString.setSpan(new ContentClickableSpan(), 21, 43, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod lets the span receive taps, and the transparent highlight hides the
        // coloured box a tapped link would otherwise show.
        tv_terms.setMovementMethod(LinkMovementMethod.getInstance());
        tv_terms.setHighlightColor(Color.TRANSPARENT);
        tv_terms.setText(spannableString);

        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (payFunction != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("status", 2);
                    payFunction.onCallBack(jsonObject.toJSONString());
                }
            }
        });
        dialog.show();
    }

    /**
     * Places the order by sending only tp_order_id. On success it adds status 1 to the server's
     * JSON, answers payFunction and opens the success screen; on failure it answers through
     * answerError and shows the message. In both paths, if the sheet is still showing, payFunction
     * is nulled before the dismiss, so the dismiss listener does not follow the real result with
     * status 2.
     */
    private void pay(PayOrderDetailJson payOrderDetailJson) {
        SDProgressHUD.showProgressHUB((Activity) getContext());
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("tp_order_id", payOrderDetailJson.tp_order_id);
        HttpEngine.createAPI(PayService.class).pay(jsonObject)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        answerError(payFunction, e);
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                        SDProgressHUD.dismiss((Activity) getContext());
                        if (dialog != null && dialog.isShowing()) {
                            payFunction = null;
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onNext(String o) {
                        if (payFunction != null) {
                            JSONObject jsonObject1 = JSON.parseObject(o);
                            jsonObject1.put("status", 1);
                            payFunction.onCallBack(jsonObject1.toJSONString());
                        }
                        SDProgressHUD.dismiss((Activity) getContext());
                        if (dialog != null && dialog.isShowing()) {
                            payFunction = null;
                            dialog.dismiss();
                        }
                        // The success screen opens with the sheet's order details whether or not a
                        // page callback was waiting.
                        PaySuccessActivity.open(getContext(), payOrderDetailJson);
                    }
                });
    }

    /**
     * Second payment step: posts the page's body as is and shows no HUD. Success answers
     * payUserInitFun with the server's JSON plus status 1; failure answers with answerError's code
     * and message and shows a toast.
     */
    private void payUserInit(String data) {
        final JSONObject jsonObject = JSON.parseObject(data);
        HttpEngine.createAPI(PayService.class).payUserInit(jsonObject)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        answerError(payUserInitFun, e);
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        if (payUserInitFun != null) {
                            JSONObject jsonObject1 = JSON.parseObject(s);
                            jsonObject1.put("status", 1);
                            payUserInitFun.onCallBack(jsonObject1.toJSONString());
                        }
                    }
                });
    }

    /** Answers the page's call, if it waits, with the failure: the server's error code (0 for no answer) and message. */
    private static void answerError(CallBackFunction function, Throwable e) {
        JSONObject jsonObject1 = new JSONObject();
        if (e instanceof ClientErrorException) {
            jsonObject1.put("status", ((ClientErrorException) e).errCode());
        } else {
            jsonObject1.put("status", 0);
        }
        jsonObject1.put("msg", e.getMessage());
        if (function != null) {
            function.onCallBack(jsonObject1.toJSONString());
        }
    }

    /**
     * First payment step, with the same pattern as payUserInit but calling payPre. The reply is
     * parsed as a JSON object and status 1 is added, overwriting any status it had, so a reply
     * {"id":7} reaches the page as {"id":7,"status":1}.
     */
    private void prePay(String data) {
        final JSONObject jsonObject = JSON.parseObject(data);
        HttpEngine.createAPI(PayService.class).payPre(jsonObject)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        answerError(payPreFunction, e);
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        if (payPreFunction != null) {
                            JSONObject jsonObject1 = JSON.parseObject(s);
                            jsonObject1.put("status", 1);
                            payPreFunction.onCallBack(jsonObject1.toJSONString());
                        }
                    }
                });
    }

    /**
     * Returns 0 before any subscribe and after an unsubscribe.
     */
    public int getCurSubType() {
        return curSubType;
    }

    public String getWsArgs() {
        return wsArgs;
    }

    /**
     * Answers a waiting requestLoginInfo call with the header string, and does nothing while no
     * guest request is pending.
     */
    public void loginSuccess() {
        if (loginFun != null) {
            loginFun.onCallBack(ServerHelper.getHeadString());
        }
    }

    public void setOnRecaptchaListener(OnRecaptchaListener onRecaptchaListener) {
        this.onRecaptchaListener = onRecaptchaListener;
    }

    /**
     * Routes a window request in order. A value that does not start with http is treated as a path
     * under the app entrance. A URL on the app's own domain that contains /app is cut down to a
     * path and opened the same way. Any other URL gets header data when need_user_info is set,
     * then opens in an outside app or a new WebActivity.
     */
    private void openWindow(JSOpenWindow jsOpenWindow) {
        if (TextUtils.isEmpty(jsOpenWindow.url) || !jsOpenWindow.url.startsWith("http")) {
            WebActivity.open(getContext(), ServerHelper.getAppEntrance(),
                    jsOpenWindow.url);
            return;
        }
        if (jsOpenWindow.url.contains(ServerHelper.getDomain()) && jsOpenWindow.url.contains("/app")) {
            // The path starts at the first /app; a URL on this domain ending in /app/wallet?id=1
            // becomes /app/wallet?id=1.
            String path = jsOpenWindow.url.substring(jsOpenWindow.url.indexOf("/app"), jsOpenWindow.url.length());
            WebActivity.open(getContext(), ServerHelper.getAppEntrance(),
            path);
            return;
        }
        if (jsOpenWindow.need_user_info) {
            jsOpenWindow.url = ServerHelper.getHeaderUrl(jsOpenWindow.url);
        }
        // Only the exact string "1" sends the URL to an outside app through ACTION_VIEW. If no app
        // takes it, the exception is ignored and nothing opens.
        if ("1".equals(jsOpenWindow.external)) {
            try {
                Uri uri = Uri.parse(jsOpenWindow.url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getContext().startActivity(intent);
            } catch (Exception e) {
            }
        } else {
            WebActivity.open(getContext(), jsOpenWindow.url);
        }
        // Both path branches above return early, so closeCurrent is honoured only for full http
        // URLs outside the app routes.
        if (jsOpenWindow.closeCurrent) {
            ((Activity) getContext()).finish();
        }
    }


    /**
     * Clickable part of the terms text: a tap opens the license page built from ServerHelper's web
     * address. The span is drawn in R.color.CM without the default link underline.
     */
    private class ContentClickableSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            WebActivity.open(getContext(), ServerHelper.getWebAddress("/h5/license"));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            int color = getResources().getColor(R.color.CM);
            ds.setUnderlineText(false);
            ds.setColor(color);
        }
    }
}
