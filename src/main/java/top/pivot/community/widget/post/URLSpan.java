/*
 * Turns a link in post text into navigation when it is clicked. When the URL's host matches the
 * one community host checked here and the path has at least three segments, a "web" path with
 * userDetail, postDetail or tagDetail, or a "share" path with post, is rewritten into a pivotop
 * URI and handed to OpenActivityUtils. Any other link, or any parse failure, falls through to
 * WebActivity.
 */
package top.pivot.community.widget.post;

import android.content.Context;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.List;

import top.pivot.community.R;
import top.pivot.community.utils.OpenActivityUtils;
import top.pivot.community.webview.WebActivity;

/**
 * Opens a link from post text, either as an in-app screen via a pivotop URI or in the in-app
 * browser.
 */
public class URLSpan extends ClickableSpan {
    private String url;
    private Context context;

    public URLSpan(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        try {
            // Any exception from parsing or path access is swallowed below, so a malformed URL
            // still reaches the browser fallback.
            Uri uri = Uri.parse(url);
            if (TextUtils.equals(uri.getHost(), "www.community-site.example")) {
                List<String> pathSegments = uri.getPathSegments();
                if (pathSegments != null && pathSegments.size() >= 3) {
                    String typeString = pathSegments.get(0);
                    String actionString = pathSegments.get(1);
                    String valueString = pathSegments.get(2);
                    if (TextUtils.equals(typeString, "web")) {
                        boolean validUri = false;
                        StringBuilder sb = new StringBuilder("pivotop://pivot.top?action=");
                        if (TextUtils.equals("userDetail", actionString)) {
                            sb.append("openUser").append("&uid=" + valueString);
                            validUri = true;
                        } else if (TextUtils.equals("postDetail", actionString)) {
                            sb.append("openPost").append("&pid=" + valueString);
                            validUri = true;
                        } else if (TextUtils.equals("tagDetail", actionString)) {
                            sb.append("openTag").append("&tid=" + valueString);
                            validUri = true;
                        }
                        if (validUri) {
                            Uri targetUri = Uri.parse(sb.toString());
                            OpenActivityUtils.handleUri(context, targetUri, false);
                            // Returning here skips the browser fallback. An unknown action leaves
                            // validUri false and drops to WebActivity.
                            return;
                        }
                    } else if (TextUtils.equals(typeString, "share")) {
                        boolean validUri = false;
                        StringBuilder sb = new StringBuilder("pivotop://pivot.top?action=");
                        if (TextUtils.equals("post", actionString)) {
                            sb.append("openPost").append("&pid=" + valueString);
                            validUri = true;
                        }
                        if (validUri) {
                            Uri targetUri = Uri.parse(sb.toString());
                            OpenActivityUtils.handleUri(context, targetUri, false);
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // The check is case-sensitive on three spellings and also matches "https". The prefixed
        // value is written back into the field, so later clicks reuse it.
        if (!(url.startsWith("http") || url.startsWith("HTTP") || url.startsWith("Http"))) {
            url = "http://" + url;
        }
        WebActivity.open(widget.getContext(), url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // This runs after super so that the fixed colour and the missing underline replace the
        // default link styling.
        ds.setColor(context.getResources().getColor(R.color.CC_1));
        ds.setUnderlineText(false);

    }
}
