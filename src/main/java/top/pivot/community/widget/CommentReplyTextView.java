/*
 * Renders a comment with up to two clickable member names in front of it, as "name1：text" or
 * "name1  @  name2：text". It reports body taps, name taps and long presses through
 * OnMemberClickListener. setNewText builds the string, shortens it to the assumed width and the
 * view's max lines, then attaches name spans. The spans and the view's click listener share the
 * spanClicked flag, so a name tap is not also reported as a body tap. setNewText and applySkin
 * both choose the day or night text color.
 */
package top.pivot.community.widget;

import android.content.Context;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

import top.pivot.SkinUtils;
import top.pivot.community.R;
import top.pivot.community.utils.UIUtils;

public class CommentReplyTextView extends AppCompatTextView implements SkinCompatSupportable {

    /**
     * Exactly five characters long; the second-name span offsets in setNewText rely on that
     * length.
     */
    private static final String sReplyNamePrefix = "  @  ";
    private static final String sReplyNameSuffix = "：";

    private CommentReplyTextView.OnMemberClickListener onMemberClickListener;
    /**
     * Set when a name span is clicked and consumed by the view click listener; cleared again on
     * every touch down.
     */
    private boolean spanClicked;

    public CommentReplyTextView(Context context) {
        super(context);
        init();
    }

    public CommentReplyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommentReplyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called from every constructor, so each instance ellipsizes at the end and has both click
     * listeners attached before any text is set.
     */
    public void init() {
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spanClicked) {
                    spanClicked = false;
                    return;
                }
                if (onMemberClickListener != null) {
                    onMemberClickListener.onClick(0); //0 为点击文字主体 1为点击第一个成员名字 2为点击第二个成员名字
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onMemberClickListener != null) {
                    onMemberClickListener.onLongClick();
                }
                // Returning true consumes the long press, so the release that ends it does not
                // also fire the click listener.
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A name tap that no view click follows (the release after a long press) must not eat the next tap.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            spanClicked = false;
        }
        return super.onTouchEvent(event);
    }

    public void setOnMemberClickListener(CommentReplyTextView.OnMemberClickListener onMemberClickListener) {
        this.onMemberClickListener = onMemberClickListener;
    }

    public void setNewText(String comment, String memberName1, String memberName2) {
        // LinkMovementMethod routes taps inside the text to the ClickableSpans, and a highlight
        // color of 0 is transparent, so a tapped name shows no selection box.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(0);

        if (SkinUtils.isNightMode()) {
            setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_2_night));
        } else {
            setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_2));
        }

        // With no first name the comment is shown plain, without spans, so only body taps and long
        // presses are reported.
        if (TextUtils.isEmpty(memberName1)) {
            setText(comment);
        } else {
            if (TextUtils.isEmpty(memberName2)) {
                String content = memberName1 + sReplyNameSuffix + comment;
                // The text is measured against screen width minus 96 dp; when truncateText reports
                // that it had to shorten the text, its ellipsized string replaces the full one.
                int screenWidth = UIUtils.getScreenWidth() - UIUtils.dpToPx(96F);
                Pair<Boolean, String> result = UIUtils.truncateText(content, getPaint(), screenWidth, TextViewCompat.getMaxLines(this), "...");
                if (result.first) {
                    content = result.second;
                }
                SpannableString spannableString = new SpannableString(content);
                Member1NameSpan member1NameSpan = new Member1NameSpan();
                int markLength = memberName1.length();
                // The name span starts at index 0 and is clamped to the content length in case
                // truncation cut into the name.
                spannableString.setSpan(member1NameSpan, 0, content.length() < markLength ? content.length() : markLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                setText(spannableString);
            } else {
                String content = memberName1 + sReplyNamePrefix + memberName2 + sReplyNameSuffix + comment;
                int screenWidth = UIUtils.getScreenWidth() - UIUtils.dpToPx(96F);
                Pair<Boolean, String> result = UIUtils.truncateText(content, getPaint(), screenWidth, TextViewCompat.getMaxLines(this), "...");
                if (result.first) {
                    content = result.second;
                }
                SpannableString spannableString = new SpannableString(content);
                Member1NameSpan member1NameSpan = new Member1NameSpan();
                int markLength = memberName1.length();
                spannableString.setSpan(member1NameSpan, 0, content.length() < markLength ? content.length() : markLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                Member2NameSpan member2NameSpan = new Member2NameSpan();
                // Example: names "Ann" and "Bo" give "Ann  @  Bo：hi"; the second span runs from 3
                // + 5 = 8 to 10.
                int mark2StartPos = memberName1.length() + 5;
                int mark2EndPos = memberName1.length() + 5 + memberName2.length();
                // If truncation ended before the second name begins, no second span is added;
                // otherwise its end is clamped like the first.
                if (content.length() > mark2StartPos) {
                    spannableString.setSpan(member2NameSpan, mark2StartPos, content.length() < mark2EndPos ? content.length() : mark2EndPos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                setText(spannableString);
            }
        }
    }

    /**
     * Reports position 1 and raises spanClicked, so the view click that follows the same tap is
     * dropped.
     */
    private class Member1NameSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            spanClicked = true;
            if (onMemberClickListener != null) {
                onMemberClickListener.onClick(1); //0 为点击文字主体 1为点击第一个成员名字 2为点击第二个成员名字
            }
        }

        /**
         * Colors names with CC_1 and no underline, replacing ClickableSpan's default link look;
         * the color is read at draw time, so a skin change applies on the next redraw.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            int color = SkinCompatResources.getInstance().getColor(R.color.CC_1);
            ds.setUnderlineText(false);
            ds.setColor(color);
        }
    }

    /**
     * Same as the first span but reports position 2.
     */
    private class Member2NameSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            spanClicked = true;
            if (onMemberClickListener != null) {
                onMemberClickListener.onClick(2); //0 为点击文字主体 1为点击第一个成员名字 2为点击第二个成员名字
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            int color = SkinCompatResources.getInstance().getColor(R.color.CC_1);
            ds.setUnderlineText(false);
            ds.setColor(color);
        }
    }

    /**
     * onLongClick fires for a long press anywhere in the view, including on a name.
     */
    public interface OnMemberClickListener {
        void onClick(int position);

        void onLongClick();
    }

    /**
     * Resets only the base text color on a skin change; name spans pick up their color when they
     * next draw.
     */
    @Override
    public void applySkin() {
        if (SkinUtils.isNightMode()) {
            setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_2_night));
        } else {
            setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_2));
        }
    }
}
