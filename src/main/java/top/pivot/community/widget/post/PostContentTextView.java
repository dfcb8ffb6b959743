package top.pivot.community.widget.post;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.Patterns;

import java.util.regex.Matcher;

/**
 * The text of a post, with the web addresses in it made into links that open in the app.
 */
public class PostContentTextView extends AppCompatTextView {

    public PostContentTextView(Context context) {
        super(context);
        init();
    }

    public PostContentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PostContentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setMovementMethod(LinkMovementClickMethod.getInstance());
        // No highlight on a tapped link.
        setHighlightColor(0x00000000);
    }

    public void setPostText(String text) {
        if (text == null) {
            // A null text clears the view rather than being wrapped.
            setText("");
            return;
        }
        // Spans are set on a copy of the same text, so the matcher's offsets fit it unchanged.
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            String url = matcher.group();
            // Plain words with a dot (e.g. "a.b") are not taken as links; a scheme or "www." is
            // needed.
            if (!url.contains("://") && !url.startsWith("www.")) {
                continue;
            }
            if (!url.contains("://")) {
                url = "http://" + url;
            }
            // Exclusive at both ends, so text inserted at a link's edges does not join the link.
            spannable.setSpan(new URLSpan(url, getContext()), matcher.start(), matcher.end(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(spannable);
    }
}
