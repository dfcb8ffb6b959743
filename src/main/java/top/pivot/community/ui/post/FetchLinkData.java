/*
 * Loads a URL into an off-screen BridgeWebView and, one second after each page finish, injects
 * script that passes the page's HTML back through the java_obj interface. getSource() then parses
 * that HTML on an io thread with HtmlCleaner, reads the first title and the first absolute image
 * URL with XPath, and delivers the shared LinkResultData to the callback on the main thread. The
 * isCancel flag, set by cancel(), only suppresses callbacks, while loading and parsing still run.
 * Callers construct with a URL and callback, then call fetch().
 */
package top.pivot.community.ui.post;

import android.content.Context;
import android.net.http.SslError;
import android.text.Html;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import cn.melsania.jsbridge.WebInit;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

import java.util.concurrent.TimeUnit;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.DomSerializer;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.pivot.community.bean.LinkResultData;
import top.pivot.community.utils.ToastUtil;

/**
 * 1、将网页加载到webview中，获取网页内容
 * 2、将网页内容转换成dom节点，通过xpath解析出自己需要的节点
 */
public class FetchLinkData {

    /**
     * Created in fetch() and set to null after a result is delivered; the result handlers check it
     * for null before blanking the page.
     */
    BridgeWebView webView;
    private Context mContext;
    private String mDcpExp;//desc_content_xpath
    private String mImgExp;//img_content_xpath
    private String mTitleExp;
    private String url;
    private FetchDataCallback dataCallback;
    /**
     * Every parse writes into this same object, so a later getSource() call changes fields of the
     * object already handed to the callback.
     */
    private LinkResultData linkResultData = new LinkResultData();//包含标题，内容和图片
    private boolean isCancel;

    public FetchLinkData(String url, FetchDataCallback callback, Context context) {
        this.url = url;
        this.dataCallback = callback;
        this.mContext = context;
        // With an empty url the XPath expressions stay null; fetch() rejects the same case with a
        // toast before they could be used.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mTitleExp = "//title";
        mImgExp = "//body//img//@src";
        mDcpExp = "//body//p//text()";
    }

    /**
     * Only sets the flag; the WebView load and the parse carry on, and the flag is checked when
     * results arrive on the main thread.
     */
    public void cancel() {
        this.isCancel = true;
    }

    public void fetch() {
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showLENGTH_SHORT("url不能为空");
            return;
        }

        // A new WebView is made on each fetch() call, and this class does not add it to any
        // layout.
        webView = new BridgeWebView(mContext);
        WebInit.init(webView, null, "2.0.6");

        webView.getSettings().setJavaScriptEnabled(true);
        String userAgent = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_13_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/64.0.3282.186 Safari/537.36";
        webView.getSettings().setUserAgentString(userAgent);
        webView.setWebViewClient(new CustomWebViewClient(webView));

        // The name "java_obj" must match window.java_obj in the script injected from
        // onPageFinished().
        webView.addJavascriptInterface(new InJavaScriptLocalObj(), "java_obj");
        webView.loadUrl(url);
    }

    final class CustomWebViewClient extends BridgeWebViewClient {

        public CustomWebViewClient(BridgeWebView bridgeWebView) {
            super(bridgeWebView);
        }

        @Override
        public void onPageFinished(final WebView view, String s) {

            // Each page finish schedules one injection a second later on the main thread; the
            // script wraps the html element's inner HTML in head tags and passes that string to
            // getSource().
            Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Long aLong) {
                    view.loadUrl("javascript:window.java_obj.getSource('<head>'+" +
                            "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                }
            });
            super.onPageFinished(view, s);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL certificate error cancels the load instead of proceeding with the page.
            handler.cancel();
        }
    }

    public interface FetchDataCallback {

        void fetchSuccess(LinkResultData resultData);

        void fetchFailed();
    }

    public class InJavaScriptLocalObj {
        @JavascriptInterface
        public void getSource(final String html) {

            // getSource() is invoked from JavaScript, so the parse is moved to the io scheduler
            // and the result comes back on the main thread.
            Observable.unsafeCreate(new Observable.OnSubscribe<LinkResultData>() {

                @Override
                public void call(Subscriber<? super LinkResultData> subscriber) {
                    try {
                        long l = System.currentTimeMillis();
                        InputSource source = new InputSource(html);
                        HtmlCleaner htmlCleaner = new HtmlCleaner();
                        TagNode tagNode = htmlCleaner.clean(html);
                        // XPath queries need a W3C DOM, so the cleaned TagNode tree is first
                        // converted with DomSerializer.
                        DomSerializer domSerializer = new DomSerializer(new CleanerProperties());
                        Document doc = domSerializer.createDOM(tagNode);
                        XPath xpath = XPathFactory.newInstance().newXPath();
                        NodeList titleNodeList = (NodeList) xpath.evaluate(mTitleExp, doc, XPathConstants.NODESET);
                        // Only the first title node is used. fromHtml decodes entities such as
                        // &amp;.
                        if (titleNodeList.getLength() > 0)
                            linkResultData.title = Html.fromHtml(titleNodeList.item(0).getTextContent()).toString();
                        NodeList imgNodeList = (NodeList) xpath.evaluate(mImgExp, doc, XPathConstants.NODESET);//图片
                        if (imgNodeList.getLength() > 0) {
                            for (int i = 0; i < imgNodeList.getLength(); i++) {
                                if (!imgNodeList.item(i).getTextContent().isEmpty() && imgNodeList.item(i).getTextContent().contains("http")) {
                                    linkResultData.imgUrl = Html.fromHtml(imgNodeList.item(i).getTextContent()).toString();
                                    break;
                                }
                            }
                        }
                        subscriber.onNext(linkResultData);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any parse failure reaches onError as a fresh Exception; the original is
                        // only printed.
                        subscriber.onError(new Exception());
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LinkResultData>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // The page is blanked even when cancelled, but fetchFailed() fires only if
                    // cancel() was not called.
                    if (webView != null) {
                        webView.removeAllViews();
                        webView.loadUrl("about:blank");
                    }
                    if (!isCancel) {
                        if (dataCallback != null) dataCallback.fetchFailed();
                        webView = null;
                    }
                }

                @Override
                public void onNext(LinkResultData linkResultData) {
                    // The WebView is blanked and released before the cancel check, so a cancelled
                    // fetch still frees it.
                    if (webView != null) {
                        webView.removeAllViews();
                        webView.loadUrl("about:blank");
                        webView = null;
                    }
                    if (!isCancel) {
                        // The title falls back to the URL, is trimmed, stripped of tabs and line
                        // breaks, then cut to 100 chars; e.g. a 130-char title keeps its first
                        // 100.
                        if (TextUtils.isEmpty(linkResultData.title))
                            linkResultData.title = url;
                        linkResultData.title = linkResultData.title.trim().replace("\t", "").replace("\n", "").replace("\r", "");
                        if (linkResultData.title.length() > 100) {
                            linkResultData.title = linkResultData.title.substring(0, 100);
                        }
                        // Clearing dataCallback means any later delivery, such as after another
                        // page finish, skips fetchSuccess().
                        if (dataCallback != null) {
                            dataCallback.fetchSuccess(linkResultData);
                            dataCallback = null;
                            webView = null;
                        }
                    }
                }
            });
        }
    }
}
