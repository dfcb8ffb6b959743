/*
 * Shows a link post in its own inflated BHWebView and grows the view to the page's content height.
 * MyWebViewClient receives finish, error and SSL events, and the Mobile object exposed to page
 * script as "mobile" receives height reports. After a finish, the body height is set to auto. 200
 * ms later, updateWebViewLayout queries the height if the WebView still measures 0. Each report
 * resizes the WebView and triggers up to three more queries. destroy cancels the queued runnables
 * and blanks the page.
 */
package top.pivot.community.ui.post.detail;

import android.content.Context;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.melsania.jsbridge.WebInit;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

import org.greenrobot.eventbus.EventBus;

import top.pivot.community.R;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.ui.post.event.LoadRealCompleteEvent;
import top.pivot.community.utils.FileEx;
import top.pivot.community.utils.LogUtils;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.webview.BHWebView;

public class LinkPostContentView extends FrameLayout {
    private BHWebView mWebView;
    public int mWebWiewWidth;

    public LinkPostContentView(Context context) {
        super(context);
        init(context);
    }

    public LinkPostContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LinkPostContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mWeixinWebPageInjector = FileEx.loadFromAssets(context.getAssets(), WEIXIN_WEBPAGE_INJECTOR, "UTF-8");
        buildWebView(context);
    }

    private void buildWebView(Context context) {
        // It is inflated with a null root, so it has no parent yet and can be added to this view
        // directly.
        mWebView = (BHWebView) LayoutInflater.from(context).inflate(R.layout.webview, null);
        // MyWebViewClient calls the BridgeWebViewClient method first in each override, so the
        // bridge's own handling still runs.
        mWebView.setWebViewClient(new MyWebViewClient(mWebView));
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);

        // WebInit is applied during construction, so it is in place before any load call starts a
        // page.
        WebInit.init(mWebView,null,"2.0.6");
        // The name "mobile" must match the object that the js height script calls.
        mWebView.addJavascriptInterface(new Mobile(), "mobile");
        mWebWiewWidth = UIUtils.getScreenWidth();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mWebWiewWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        addView(mWebView, layoutParams);
    }

    private void updateWebViewLayout(boolean isLoadFinished) {
        if (mWebView != null) {
            // The query is needed only when a finished load leaves the WebView at height 0; it is
            // scheduled 1 s later. Otherwise LoadRealCompleteEvent is posted at once.
            if (isLoadFinished && mWebView.getHeight() == 0) {
                String js = "javascript:mobile.onGetWebContentHeight(\"" + getHeightJs + "\"," + getHeightJs + ")";
                postDelayed(runnable, 1000);
            } else {
                EventBus.getDefault().post(new LoadRealCompleteEvent());
            }
        }
    }

    private LoadCompleteListener mLoadCompleteListener;
    private PostJson mPost;

    public void load(String url, PostJson postJson, LoadCompleteListener loadCompleteListener) {
        // The listener stored here is the one MyWebViewClient and handlePageFailed notify.
        mWebView.loadUrl(url);
        mPost = postJson;
        mLoadCompleteListener = loadCompleteListener;
    }

    public void destroy() {
        // Only the runnables are cancelled. The WebView stays a child of this view and is blanked
        // with about:blank, and teardown exceptions are swallowed.
        removeCallbacks(runnable);
        removeCallbacks(runnableFinish);
        removeCallbacks(runnableHeight);
        if (mWebView != null) {
            try {
                mWebView.removeAllViews();
                mWebView.loadUrl("about:blank");
            } catch (Exception e) {

            }
        }
    }

    private void handlePageFailed(int errorId, String errorMsg) {
        if (mWebView == null) {
            return;
        }
        // This call posts LoadRealCompleteEvent and the method posts it again, so a received error
        // emits two events.
        updateWebViewLayout(false);
        if (mLoadCompleteListener != null) {
            mLoadCompleteListener.onLinkPostLoadComplete(true);
        }
        EventBus.getDefault().post(new LoadRealCompleteEvent());
    }


    private void handlePageComplete() {
        updateWebViewLayout(true);
    }

    // 根据网页内容高度调整 WebView 高度，并最多再查询三次
    Runnable runnableHeight = new Runnable() {
        @Override
        public void run() {
            if (mWebView == null) {
                return;
            }
            // The resize happens only when the height differs from the last one applied.
            // lastHeight starts at 0, so a first report of 0 is ignored.
            if (mHeight != lastHeight) {
                lastHeight = mHeight;

                // The height is treated as dp at full screen width. For example, a report of 600
                // becomes UIUtils.dpToPx(600).
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mWebWiewWidth, UIUtils.dpToPx(mHeight));
                mWebView.setLayoutParams(layoutParams);
                EventBus.getDefault().post(new LoadRealCompleteEvent());
            }
            // count is never reset, so only the first three runs repost the query (count 0, 1, 2).
            // Later reports still resize but schedule nothing.
            if (count < 3) {
                LogUtils.i("testlog", count + "");
                count++;
                postDelayed(runnable, 1000);
            }
        }
    };
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mWebView == null) {
                return;
            }
            // The script passes the text "document.body.offsetHeight" and its evaluated number to
            // Mobile.onGetWebContentHeight.
            mWebView.loadUrl(js);
        }
    };
    Runnable runnableFinish = new Runnable() {
        @Override
        public void run() {
            handlePageComplete();
        }
    };

    private void processClickAction(String url) {
        if (TextUtils.isEmpty(url)) {

        }


    }

    private static String networkJS;
    private String mUserAgent;
    private String mWeixinWebPageInjector;
    private static final String WEIXIN_WEBPAGE_INJECTOR = "weixin_webpage_injector.js";
    private String getHeightJs = "document.body.offsetHeight";
    /**
     * Instance initializers run in source order, so getHeightJs is already set when this string is
     * built.
     */
    final String js = "javascript:mobile.onGetWebContentHeight(\"" + getHeightJs + "\"," + getHeightJs + ")";
    private int mHeight;
    private int lastHeight;

    private int count;

    /**
     * Feeds the events of this view's own WebView into the sizing flow and the listener.
     */
    class MyWebViewClient extends BridgeWebViewClient {

        public MyWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mWebView == null) {
                return;
            }
            // The body is set to auto height first; the height check follows 200 ms later through
            // runnableFinish, while the listener is told of success right away.
            mWebView.loadUrl("javascript:document.body.setAttribute('style', 'height:auto;')");
            postDelayed(runnableFinish, 200);
            if (mLoadCompleteListener != null) {
                mLoadCompleteListener.onLinkPostLoadComplete(true);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            handlePageFailed(errorCode, description);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // After the superclass handling, the handler is cancelled, so a page with a
            // certificate error does not load.
            super.onReceivedSslError(view, handler, error);
            if (handler != null) {
                handler.cancel();
            }
        }
    }

    public class Mobile {
        @JavascriptInterface
        public void onGetWebContentHeight(String content, int height) {
            mHeight = height;
            post(runnableHeight);
        }
    }

    public interface LoadCompleteListener {
        void onLinkPostLoadComplete(boolean loadSuccess);
    }

    private void initLocalJsContent() {
        // Runs the asset script in the current page by prefixing it with "javascript:".
        String js = "javascript:" + mWeixinWebPageInjector;
        mWebView.loadUrl(js);
    }


}
