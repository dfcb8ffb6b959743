/*
 * Hosts an in-app web page in a bridge-enabled web view and keeps the native title bar in step
 * with it. initViews reads the url and optional path from the launching intent, sets up the
 * bridge, installs clients that drive the title, progress bar and close button, then loads the
 * page. Event-bus handlers push native events (login change, deposit, socket data) into the page
 * through named bridge handlers, and apply title and button updates carried by events. A socket
 * subscription reported by the web view is added in onResume and removed in onPause, so it is held
 * only while the page is in the foreground.
 */
package top.pivot.community.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.melsania.jsbridge.WebInit;

import com.alibaba.fastjson.JSON;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.pivot.community.R;
import top.pivot.community.event.DepositSuccessEvent;
import top.pivot.community.event.UpdateWebNavEvent;
import top.pivot.community.event.UpdateWebTitleEvent;
import top.pivot.community.socket.ConnectionManager;
import top.pivot.community.socket.event.WSJSEvent;
import top.pivot.community.ui.auth.LoginStateChangeEvent;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.utils.OpenActivityUtils;

/**
 * app 内部使用的webview 页面
 */
public class WebActivity extends BaseActivity {

    /**
     * Intent extra key for the page address; the optional second extra uses the literal key
     * "path".
     */
    public static final String INTENT_URL = "url";

    BHWebView webView;
    TextView tv_title;
    TextView tv_option;
    ImageView iv_close;
    ProgressBar webViewProgress;

    /**
     * Copied from the intent in initViews; path is also handed to the web view, and a non-empty
     * path changes both close-button and back behaviour.
     */
    private String mUrl;
    private String path;
    private boolean canGoback;
    /**
     * Progress value at or above which loading counts as finished and the bar is hidden.
     */
    private int PROGRESS_MAX = 100;

    /**
     * Starts the page with only a url, so path stays null and the close button is shown from the
     * start.
     */
    public static void open(Context mContext, String url) {
        Intent i = new Intent(mContext, WebActivity.class);
        i.putExtra(INTENT_URL, url);
        mContext.startActivity(i);
    }

    /**
     * Starts the page with a path as well; with a non-empty path, back closes the activity at once
     * instead of walking page history.
     */
    public static void open(Context mContext, String url, String path) {
        Intent i = new Intent(mContext, WebActivity.class);
        i.putExtra(INTENT_URL, url);
        i.putExtra("path", path);
        mContext.startActivity(i);
    }

    @Override
    protected void initViews() {

        mUrl = getIntent().getStringExtra(INTENT_URL);
        path = getIntent().getStringExtra("path");
        // The web view gets the same path value before the bridge is set up and the page is
        // loaded.
        webView.path = path;

        // Without a path the close button shows straight away; with one it stays as laid out until
        // a navigation below reveals it.
        if(TextUtils.isEmpty(path)){
            iv_close.setVisibility(View.VISIBLE);
        }

        // The bridge is initialised before the clients are installed and before loadUrl, so the
        // page's first load already runs with it in place.
        WebInit.init(webView, null, "2.0.6");

        // Forwards the page title to the title bar and each progress step to setMyProgress.
        BHChromeClient chromeClient = new BHChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                tv_title.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                setMyProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        };

        BridgeWebViewClient webViewClient = new BridgeWebViewClient(webView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith("pivochain://")) {
                    canGoback = true;
                    iv_close.setVisibility(View.VISIBLE);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        };

        webView.setWebViewClient(webViewClient);

        webView.setWebChromeClient(chromeClient);
        // Loads the intent url only after both clients are set, so the first title and progress
        // callbacks reach the views.
        webView.loadUrl(mUrl);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_web;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A sub-type of 0 means the page asked for no socket feed; otherwise the feed is
        // resubscribed with the page's arguments each time the activity returns to the foreground.
        if (webView.getCurSubType() != 0) {
            ConnectionManager.instance().addSub(webView.getCurSubType(), webView.getWsArgs());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume so the same sub-type is dropped while the activity is in the
        // background.
        if (webView.getCurSubType() != 0) {
            ConnectionManager.instance().removeSub(webView.getCurSubType());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateNav(final UpdateWebNavEvent event) {
        // An event without button data leaves the option button as it is; button data with empty
        // text hides it.
        if (event.jsSetBtn != null) {
            if (!TextUtils.isEmpty(event.jsSetBtn.text)) {
                tv_option.setVisibility(View.VISIBLE);
                tv_option.setText(event.jsSetBtn.text);
                tv_option.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The scheme is read from the event captured when the listener was set, so
                        // a later event replaces the listener rather than changing this one.
                        Uri uri = Uri.parse(event.jsSetBtn.scheme);
                        OpenActivityUtils.handleUri(WebActivity.this, uri, false);
                    }
                });
            } else {
                tv_option.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTitle(UpdateWebTitleEvent event) {
        // Titles that are missing or empty are ignored, keeping the last title from the page or an
        // earlier event.
        if (event.jsSetTitle != null && !TextUtils.isEmpty(event.jsSetTitle.text)) {
            tv_title.setText(event.jsSetTitle.text);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginStateChange(LoginStateChangeEvent event) {
        // Any login state change is passed to the web view, whichever way the state changed.
        webView.loginSuccess();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void depositSuccess(DepositSuccessEvent event) {
        // Tells the page about a completed deposit through its "depositSuccess" handler, with no
        // data and no callback.
        webView.callHandler("depositSuccess", null, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wsData(WSJSEvent event) {
        if (event != null) {
            // The whole event is serialised to JSON and sent to the page's "WSData" handler.
            webView.callHandler("WSData", JSON.toJSONString(event), null);
        }
    }

    /**
     * Click handler for the back and close buttons: back walks page history via onBackPressed,
     * close ends the activity at once.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.iv_close:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before the superclass teardown runs.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Pages opened with a path skip the history walk and close on the first back press.
        if (!TextUtils.isEmpty(path)){
            finish();
            return;
        }
        // Steps back one page; if more history remains afterwards the close button is shown so the
        // user can leave without pressing back repeatedly.
        if(webView.canGoBack()){
            webView.goBack();
            if(webView.canGoBack()){
                iv_close.setVisibility(View.VISIBLE);
            }
        }else {
            finish();
        }
    }

    /***
     * 滚动条进度变化
     */
    private void setMyProgress(int newProgress) {
        if (webViewProgress != null) {
            // For example, 42 shows the bar at 42, while 100 resets it to 0 and hides it, so the
            // next load starts from an empty bar.
            if (newProgress >= PROGRESS_MAX) {
                webViewProgress.setProgress(0);
                webViewProgress.setVisibility(View.GONE);
            } else {
                webViewProgress.setProgress(newProgress);
                webViewProgress.setVisibility(View.VISIBLE);
            }
        }
    }
}
