/*
 * Builds a single line of forwarded-comment text of the form "//@nick:text//@nick:text..." from a
 * list of comments and turns each nick and each picture label into a tappable span. setComments
 * first appends text while recording span offsets in spanDataList and imgDataList. It then
 * truncates the text to the view's width and line limit, and only then applies the recorded spans
 * whose offsets still fit, followed by URL spans found by BHPatterns.WEB_URL. Both lists are
 * instance state cleared on every non-empty call, so each such call fully replaces the earlier
 * text.
 */
package top.pivot.community.widget;

import android.content.Context;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import top.pivot.community.R;
import top.pivot.community.json.ImageJson;
import top.pivot.community.json.comment.CommentJson;
import top.pivot.community.ui.mediabrowse.MediaBrowseActivity;
import top.pivot.community.ui.member.MemberDetailActivity;
import top.pivot.community.utils.BHPatterns;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.widget.post.LinkMovementClickMethod;
import top.pivot.community.widget.post.URLSpan;

public class RetweetAllTextView extends AppCompatTextView
{
    /**
     * Label appended after a comment with exactly one image; imgStrCount is used for more than
     * one, with the count filled in by String.format.
     */
    private String imgStr = "[Picture]";
    private String imgStrCount = "[Picture(%s)]";
    private List<SpanData> spanDataList = new ArrayList<>();
    private List<SpanData> imgDataList = new ArrayList<>();

    public RetweetAllTextView(Context context)
    {
        super(context);
    }

    public RetweetAllTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public RetweetAllTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing for a null or empty list, leaving the previous text in place.
     */
    public void setComments(List<CommentJson> comments)
    {
        if (comments == null || comments.isEmpty())
        {
            return;
        }
        // Offsets recorded by a previous call refer to the old string and must not be reused.
        spanDataList.clear();
        imgDataList.clear();

        //设置链接支持
        setMovementMethod(LinkMovementClickMethod.getInstance());

        String replyUsers = "";
        for (int i = 0; i < comments.size(); i++)
        {
            replyUsers += "//";
            SpanData spanData = new SpanData();
            spanData.start = replyUsers.length();
            // The loop stops at the first comment with an empty nick; the "//" already appended
            // stays in the text and no later comment is shown.
            if (TextUtils.isEmpty(comments.get(i).user.nick) || TextUtils.isEmpty(comments.get(i).user.nick))
            {
                break;
            }
            // Line breaks are removed from nick and text so the whole chain stays one run of text.
            String name = comments.get(i).user.nick.trim().replace("\n", "").replace("\r", "");
            // Example: with the string at "//", a comment by "Ann" saying "hi" gives start 2 and
            // end 2 + 3 + 1 = 6, so the span covers "@Ann" but not the colon.
            spanData.end = replyUsers.length() + name.length() + 1;
            replyUsers += "@" + name + ":" + comments.get(i).text.trim().replace("\n", "").replace("\r", "");
            spanData.commentJson = comments.get(i);
            spanDataList.add(spanData);
            if (comments.get(i).imgs != null && !comments.get(i).imgs.isEmpty())
            {
                String str;
                if (comments.get(i).imgs.size() > 1)
                {
                    str = String.format(imgStrCount, comments.get(i).imgs.size());
                }
                else
                {
                    str = imgStr;
                }
                SpanData imgSpanData = new SpanData();
                imgSpanData.list = (ArrayList<ImageJson>) comments.get(i).imgs;
                // Only the last comment's label gets a trailing space, and its offsets are taken
                // back from the new end so the space stays outside the span. Example:
                // "[Picture(2)]" (12 characters) plus a space appended to a 20-character string
                // gives length 33, start 20 and end 32.
                if (i == comments.size() - 1)
                {
                    replyUsers += str + " ";
                    imgSpanData.start = replyUsers.length() - str.length() - 1;
                    imgSpanData.end = replyUsers.length() - 1;
                }
                else
                {
                    replyUsers += str;
                    imgSpanData.start = replyUsers.length() - str.length();
                    imgSpanData.end = replyUsers.length();
                }
                imgDataList.add(imgSpanData);
            }
        }

        // Available width is the screen width minus 30dp and this view's horizontal padding, so it
        // does not depend on this view having been measured.
        int screenWidth = UIUtils.getScreenWidth() - UIUtils.dpToPx(30) - getPaddingLeft
                () - getPaddingRight();
        // When the first value is true the text was shortened with "..." and the second value
        // replaces it; offsets recorded earlier may now point past its end.
        Pair<Boolean, String> pair = UIUtils.truncateText(replyUsers, getPaint(),
                screenWidth, TextViewCompat.getMaxLines(this), "...");
        if (pair.first)
        {
            replyUsers = pair.second;
        }

        SpannableString spannableString = new SpannableString(replyUsers);

        //用户点击span
        for (SpanData spanData : spanDataList)
        {
            // A member span is applied only while both offsets lie strictly inside the possibly
            // truncated text; spans beyond the cut are dropped.
            if (spanData.start < replyUsers.length() && spanData.end < replyUsers.length())
            {
                spannableString.setSpan(new MemberSpan(spanData.commentJson.user.uid), spanData.start, spanData.end,
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        for (int i = 0; i < imgDataList.size(); i++)
        {
            SpanData spanData = imgDataList.get(i);
            // Unlike a member span, an image span may end exactly at the end of the text.
            if (spanData.start < replyUsers.length() && spanData.end <= replyUsers.length())
            {
                spannableString.setSpan(new ImageSpan(spanData.list), spanData.start, spanData.end,
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }

        //对网址做高亮
        Matcher matcher = BHPatterns.WEB_URL.matcher(replyUsers);
        // URL spans are added last, over the final text, so they may overlap the member or image
        // spans applied above.
        while (matcher.find())
        {
            int matchStart = matcher.start();
            int matchEnd = matcher.end();
            URLSpan span = new URLSpan(replyUsers.substring(matchStart, matchEnd), getContext());
            spannableString.setSpan(span, matchStart, matchEnd, SpannableString
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(spannableString);
    }


    /**
     * Clicking a nick opens the member detail screen for that comment author's uid; the nick is
     * drawn in color CC_1 without the default underline.
     */
    private class MemberSpan extends ClickableSpan
    {
        private String uid;

        public MemberSpan(String uid)
        {
            this.uid = uid;
        }

        @Override
        public void onClick(View widget)
        {
            MemberDetailActivity.open(getContext(), uid);
        }

        public void updateDrawState(TextPaint ds)
        {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.CC_1));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Clicking a picture label opens the media browser on that comment's image list, starting at
     * the first image.
     */
    private class ImageSpan extends ClickableSpan
    {
        private ArrayList<ImageJson> list;

        public ImageSpan(ArrayList<ImageJson> list)
        {
            this.list = list;
        }

        @Override
        public void onClick(View widget)
        {
            MediaBrowseActivity.open(widget.getContext(), list, 0);
        }

        public void updateDrawState(TextPaint ds)
        {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.CC_1));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Character range [start, end) in the built text, plus either the comment for a member span or
     * the image list for a picture span.
     */
    private class SpanData
    {
        int start;
        int end;
        CommentJson commentJson;
        ArrayList<ImageJson> list;
    }
}
