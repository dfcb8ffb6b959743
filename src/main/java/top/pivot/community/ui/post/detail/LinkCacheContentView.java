/*
 * Hosts a WebView taken from the WebViewInstance singleton to show a link post, then sizes the
 * view to the page's content height. load starts the URL and stores the listener, and this view is
 * registered on the singleton as its client and height callback. After a page finish, the body
 * height is set to auto. 200 ms later, updateWebViewLayout runs a height script if the WebView
 * still measures 0. Each height reported through onGetHeight resizes the WebView and schedules up
 * to three more queries. destroy cancels the three queued runnables and releases the shared
 * WebView.
 */
package top.pivot.community.ui.post.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.greenrobot.eventbus.EventBus;

import top.pivot.community.json.post.PostJson;
import top.pivot.community.ui.post.event.LoadRealCompleteEvent;
import top.pivot.community.utils.FileEx;
import top.pivot.community.utils.LogUtils;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.utils.WebViewClientIntertface;
import top.pivot.community.utils.WebViewHeightIntertface;
import top.pivot.community.utils.WebViewInstance;
import top.pivot.community.webview.BHWebView;

/**
 * 链接类的动态 和 带本地缓存的链接动态
 *
 */
public class LinkCacheContentView extends FrameLayout implements WebViewClientIntertface, WebViewHeightIntertface {
    /**
     * This comes from WebViewInstance rather than being created here, so the same WebView object
     * can move between views. buildWebView reparents it into this view.
     */
    private BHWebView mWebView;
    public int mWebWiewWidth;

    public LinkCacheContentView(Context context) {
        super(context);
        init(context);
    }

    public LinkCacheContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LinkCacheContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The injector script is read from assets once per view and is only run by
        // initLocalJsContent.
        mWeixinWebPageInjector = FileEx.loadFromAssets(context.getAssets(), WEIXIN_WEBPAGE_INJECTOR, "UTF-8");
        buildWebView(context);
    }

    private void buildWebView(Context context) {
        mWebView = WebViewInstance.getInstance().getWebView();
        // Passes this view for both callback interfaces it implements.
        WebViewInstance.getInstance().setClientListener(this, this);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);

        // The full screen width is fixed here and reused whenever runnableHeight sets a new
        // height.
        mWebWiewWidth = UIUtils.getScreenWidth();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mWebWiewWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        // A WebView can have only one parent, so a previous holder is emptied first.
        // removeAllViews drops every child of that parent, not only the WebView.
        ViewGroup parent = (ViewGroup) mWebView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        addView(mWebView, layoutParams);
    }

    private void updateWebViewLayout(boolean isLoadFinished) {
        if (mWebView != null) {
            // Only a finished load whose WebView still measures 0 high needs the script-driven
            // height query, scheduled 1 s later. A failed load, or a WebView that already has a
            // height, just posts LoadRealCompleteEvent.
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
        // The listener stored here is the one notified by onPageFinished and handlePageFailed.
        mWebView.loadUrl(url);
        mPost = postJson;
        mLoadCompleteListener = loadCompleteListener;
    }

    public void destroy() {
        // All three delayed runnables are removed first, so none of them reaches the WebView after
        // it is released. The singleton is then cleared and the page replaced with about:blank.
        removeCallbacks(runnable);
        removeCallbacks(runnableFinish);
        removeCallbacks(runnableHeight);
        WebViewInstance.getInstance().clear();
        if (mWebView != null) {
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            // Exceptions from the WebView teardown are swallowed, so a failure there does not
            // escape destroy.
            try {
                mWebView.removeAllViews();
                mWebView.loadUrl("about:blank");
            } catch (Exception e) {

            }
        }
    }

    private void handlePageFailed() {
        if (mWebView == null) {
            return;
        }
        // updateWebViewLayout(false) posts LoadRealCompleteEvent and this method posts it again,
        // so each failure emits two events; the listener gets false in between.
        updateWebViewLayout(false);
        if (mLoadCompleteListener != null) {
            mLoadCompleteListener.onLinkPostLoadComplete(false);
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
            // The layout changes only when the reported height differs from the last applied one.
            // lastHeight starts at 0, so a first report of 0 changes nothing.
            if (mHeight != lastHeight) {
                lastHeight = mHeight;

                // The reported height is treated as dp. For example, a report of 800 gives a
                // height of UIUtils.dpToPx(800) at full screen width.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mWebWiewWidth, UIUtils.dpToPx(mHeight));
                mWebView.setLayoutParams(layoutParams);
                EventBus.getDefault().post(new LoadRealCompleteEvent());
            }
            // count is never reset, so over the view's life the query is reposted only three
            // times: on runs with count 0, 1 and 2. From 3 on it stops.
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
            // Runs js, which calls mobile.onGetWebContentHeight with the text
            // "document.body.offsetHeight" and that expression's current value.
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
     * Java runs instance field initializers in source order, so getHeightJs already holds its
     * value when this string is built.
     */
    final String js = "javascript:mobile.onGetWebContentHeight(\"" + getHeightJs + "\"," + getHeightJs + ")";
    private int mHeight;
    private int lastHeight;

    private int count;


    @Override
    public void onGetHeight(int mHeight) {
        // Storing the height and posting runnableHeight moves the resize onto this view's UI
        // message queue instead of doing it in the caller.
        this.mHeight = mHeight;
        post(runnableHeight);
    }

    @Override
    public void onPageFinished() {
        if (mWebView == null) {
            return;
        }
        // The body is forced to auto height before any measuring, and handlePageComplete runs 200
        // ms later. The listener is told of success at once, before the height is known.
        mWebView.loadUrl("javascript:document.body.setAttribute('style', 'height:auto;')");
        postDelayed(runnableFinish, 200);
        if (mLoadCompleteListener != null) {
            mLoadCompleteListener.onLinkPostLoadComplete(true);
        }
    }

    @Override
    public void onReceivedError() {
        handlePageFailed();
    }

    @Override
    public void onReceivedSslError() {

    }


    /**
     * Receives true when a page finishes and false on a received error in this view.
     */
    public interface LoadCompleteListener {
        void onLinkPostLoadComplete(boolean loadSuccess);
    }

    private void initLocalJsContent() {
        String js = "javascript:" + mWeixinWebPageInjector;
        mWebView.loadUrl(js);
    }


}
