/*
 * Shows a forwarded post as its first comment's own text followed by "//@nick:text" entries for
 * each later comment, with tappable nicks, tappable picture labels and highlighted URLs.
 * setComments has two paths. A single comment gets only its text, an optional picture label and
 * URL spans. Several comments are joined, and their span offsets are recorded in spanDataList and
 * imgDataList before the text is truncated and the spans that still fit are applied. The text
 * color follows the night-mode setting both when comments are set and when applySkin is called on
 * a skin change.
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

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

import top.pivot.SkinUtils;
import top.pivot.community.R;
import top.pivot.community.json.ImageJson;
import top.pivot.community.json.comment.CommentJson;
import top.pivot.community.ui.mediabrowse.MediaBrowseActivity;
import top.pivot.community.ui.member.MemberDetailActivity;
import top.pivot.community.utils.BHPatterns;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.widget.post.LinkMovementClickMethod;
import top.pivot.community.widget.post.URLSpan;

public class RetweetTextView extends AppCompatTextView implements SkinCompatSupportable
{
    private String imgStr = "[Picture]";
    private String imgStrCount = "[Picture(%s)]";
    private List<SpanData> spanDataList = new ArrayList<>();
    private List<SpanData> imgDataList = new ArrayList<>();

    public RetweetTextView(Context context)
    {
        super(context);
    }

    public RetweetTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public RetweetTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null or empty list returns before anything changes, so the old text and color stay.
     */
    public void setComments(List<CommentJson> comments)
    {
        if (comments == null || comments.isEmpty())
        {
            return;
        }

        // Color is picked here as well as in applySkin, so newly set text gets the current mode's
        // color even if no skin change has happened since.
        if (SkinUtils.isNightMode())
        {
            setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_1_night));
        }
        else
        {
            setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_1));
        }

        // Offsets from a previous call refer to the old string and are cleared before new ones are
        // recorded.
        spanDataList.clear();
        imgDataList.clear();

        //设置链接支持
        setMovementMethod(LinkMovementClickMethod.getInstance());

        // The first comment is shown without a nick; only its text, stripped of line breaks,
        // starts the string.
        String replyUsers = comments.get(0).text.trim();
        String jpgStr = "";
        replyUsers = replyUsers.replace("\n", "").replace("\r", "");
        // Single-comment path: the picture label is appended with a trailing space, then the text
        // is truncated and spans are placed by counting back from the end of the string.
        if (comments.size() == 1)
        {
            if (comments.get(0).imgs != null && !comments.get(0).imgs.isEmpty())
            {
                if (comments.get(0).imgs.size() > 1)
                {
                    jpgStr = String.format(imgStrCount, comments.get(0).imgs.size());
                    replyUsers += jpgStr + " ";
                }
                else
                {
                    replyUsers += imgStr + " ";
                }
            }
            // Width used for truncation is the screen width minus 30dp and this view's horizontal
            // padding, independent of whether the view has been measured.
            int screenWidth = UIUtils.getScreenWidth() - UIUtils.dpToPx(30) - getPaddingLeft
                    () - getPaddingRight();
            // When the first value is true the text was shortened with "..." and the second value
            // replaces it.
            Pair<Boolean, String> pair = UIUtils.truncateText(replyUsers, getPaint(),
                    screenWidth, TextViewCompat.getMaxLines(this), "...");
            if (pair.first)
            {
                replyUsers = pair.second;
            }

            SpannableString spannableString = new SpannableString(replyUsers);
            //对网址做高亮
            Matcher matcher = BHPatterns.WEB_URL.matcher(replyUsers);
            while (matcher.find())
            {
                int matchStart = matcher.start();
                int matchEnd = matcher.end();
                URLSpan span = new URLSpan(replyUsers.substring(matchStart, matchEnd), getContext());
                spannableString.setSpan(span, matchStart, matchEnd, SpannableString
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            //图片span
            if (comments.get(0).imgs != null && !comments.get(0).imgs.isEmpty())
            {
                if (comments.get(0).imgs.size() > 1)
                {
                    ImageSpan span = new ImageSpan((ArrayList<ImageJson>) comments.get(0).imgs);
                    // The label's offsets are counted back from the end, which only holds while
                    // nothing was cut, so a truncated text gets no picture span. Example:
                    // "look[Picture(3)] " has length 17, so start = 17 - 12 - 1 = 4 and end = 16,
                    // covering the label but not the space.
                    if (!pair.first)
                    {
                        spannableString.setSpan(span, replyUsers.length() - jpgStr.length() - 1, replyUsers.length() - 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                else
                {
                    ImageSpan span = new ImageSpan((ArrayList<ImageJson>) comments.get(0).imgs);
                    if (!pair.first)
                    {
                        spannableString.setSpan(span, replyUsers.length() - imgStr.length() - 1,
                                replyUsers.length() - 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            setText(spannableString);
            return;
        }

        // With several comments, the first text is wrapped by the R.string.format_ltr format
        // resource before anything is appended, so all later offsets include the wrapper's
        // characters.
        replyUsers = getResources().getString(R.string.format_ltr, replyUsers);

        //第一条评论如果有图片在后方添加
        if (comments.get(0).imgs != null && !comments.get(0).imgs.isEmpty())
        {
            String str;
            if (comments.get(0).imgs.size() > 1)
            {
                str = String.format(imgStrCount, comments.get(0).imgs.size());
            }
            else
            {
                str = imgStr;
            }
            replyUsers += str;

            // The first comment's label gets no trailing space, so its span runs to the current
            // end of the string.
            SpanData spanData = new SpanData();
            spanData.list = (ArrayList<ImageJson>) comments.get(0).imgs;
            spanData.start = replyUsers.length() - str.length();
            spanData.end = replyUsers.length();
            imgDataList.add(spanData);
        }

        // Starts at index 1 because comment 0 was already added without a nick. Example: if the
        // string has length 10, a reply by "Bo" saying "ok" appends "//@Bo:ok", and the member
        // span runs from 12 to 12 + 2 + 1 = 15, covering "@Bo".
        for (int i = 1; i < comments.size(); i++)
        {
            replyUsers += "//";
            SpanData spanData = new SpanData();
            spanData.start = replyUsers.length();
            // The loop stops at the first later comment with an empty nick; the "//" already
            // appended stays and no later comment is shown.
            if (TextUtils.isEmpty(comments.get(i).user.nick) || TextUtils.isEmpty(comments.get(i).user.nick))
            {
                break;
            }
            String name = comments.get(i).user.nick.trim().replace("\n", "").replace("\r", "");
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
                if (i == comments.size() - 1)
                {
                    replyUsers += str + " ";
                }
                else
                {
                    replyUsers += str;
                }

                SpanData imgSpanData = new SpanData();
                imgSpanData.list = (ArrayList<ImageJson>) comments.get(i).imgs;
                // only the last entry carries a trailing space after the image label
                int imgEnd = i == comments.size() - 1 ? replyUsers.length() - 1 : replyUsers.length();
                // Example: a last entry with one image appends "[Picture] " to a string of length
                // 30, giving length 40, imgEnd 39 and start 30.
                imgSpanData.start = imgEnd - str.length();
                imgSpanData.end = imgEnd;
                imgDataList.add(imgSpanData);
            }
        }

        int screenWidth = UIUtils.getScreenWidth() - UIUtils.dpToPx(30) - getPaddingLeft
                () - getPaddingRight();
        // Truncation runs after all offsets are recorded, so offsets past the cut are dropped
        // below instead of being adjusted.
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
            // A member span is applied only while both its offsets lie strictly inside the
            // possibly shortened text.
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
        // URL spans are applied last, on the final text, and can overlap member or image spans.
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
     * Clicking a nick opens the member detail screen for that author's uid. The color CC_1 is
     * fetched from the skin resources each time the span is drawn, with no underline.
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
            ds.setColor(SkinCompatResources.getInstance().getColor(R.color.CC_1));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Clicking a picture label opens the media browser on that comment's images, starting at index
     * 0.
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
            ds.setColor(SkinCompatResources.getInstance().getColor(R.color.CC_1));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Character range [start, end) in the built text, plus the comment for a member span or the
     * image list for a picture span.
     */
    private class SpanData
    {
        int start;
        int end;
        CommentJson commentJson;
        ArrayList<ImageJson> list;
    }

    /**
     * Called by the skin library when the skin changes; it resets the base text color for night or
     * day mode, while span colors are read again when they are next drawn.
     */
    @Override
    public void applySkin()
    {
        if (SkinUtils.isNightMode())
        {
            setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_1_night));
        }
        else
        {
            setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_1));
        }
    }
}
