/*
 * Shows a comment prefixed by one or two tappable member names and reports which part was tapped
 * through OnMemberClickListener. setNewText joins the names and comment, shortens the text to
 * screen width minus 50 dp and the view's max lines, then marks each name with a ClickableSpan. A
 * span click sets spanClicked so the view's own click listener skips the body callback for that
 * tap; each touch down clears the flag. The text color follows night mode in both setNewText and
 * applySkin.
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

public class CommentTextView extends AppCompatTextView implements SkinCompatSupportable {

    /**
     * Its length of five is hard-coded in setNewText when locating the second name.
     */
    private static final String sReplyNamePrefix = "  @  ";
    private static final String sReplyNameSuffix = "：";

    private CommentTextView.OnMemberClickListener onMemberClickListener;
    /**
     * Shared between the name spans and the click listener; true only between a name tap and the
     * view click it produces.
     */
    private boolean spanClicked;

    public CommentTextView(Context context) {
        super(context);
        init();
    }

    public CommentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Run by every constructor; the click listener reports the body only when no name span claimed
     * the tap.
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
                // Consuming the long press keeps its release from also counting as a click.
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

    public void setOnMemberClickListener(CommentTextView.OnMemberClickListener onMemberClickListener) {
        this.onMemberClickListener = onMemberClickListener;
    }

    public void setNewText(String comment, String memberName1, String memberName2) {
        // Without LinkMovementMethod the spans would never receive taps; a highlight color of 0
        // hides the tap highlight.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(0);

        if (SkinUtils.isNightMode()) {
            setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_2_night));
        } else {
            setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_2));
        }

        // An empty first name means plain text with no spans, even if a second name is given.
        if (TextUtils.isEmpty(memberName1)) {
            setText(comment);
        } else {
            if (TextUtils.isEmpty(memberName2)) {
                String content = memberName1 + sReplyNameSuffix + comment;

                // Truncation uses screen width minus 50 dp as the available line width; only a
                // shortened result replaces content.
                int screenWidth = UIUtils.getScreenWidth() - UIUtils.dpToPx(50);
                Pair<Boolean, String> result = UIUtils.truncateText(content, getPaint(), screenWidth, TextViewCompat.getMaxLines(this), "...");
                if (result.first) {
                    content = result.second;
                }
                SpannableString spannableString = new SpannableString(content);
                Member1NameSpan member1NameSpan = new Member1NameSpan();
                int markLength = memberName1.length();
                // Clamped to content.length() because the ellipsized string may be shorter than
                // the name itself.
                spannableString.setSpan(member1NameSpan, 0, content.length() < markLength ? content.length() : markLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                setText(spannableString);
            } else {
                String content = memberName1 + sReplyNamePrefix + memberName2 + sReplyNameSuffix + comment;
                int screenWidth = UIUtils.getScreenWidth() - UIUtils.dpToPx(50);
                Pair<Boolean, String> result = UIUtils.truncateText(content, getPaint(), screenWidth, TextViewCompat.getMaxLines(this), "...");
                if (result.first) {
                    content = result.second;
                }
                SpannableString spannableString = new SpannableString(content);
                Member1NameSpan member1NameSpan = new Member1NameSpan();
                int markLength = memberName1.length();
                spannableString.setSpan(member1NameSpan, 0, content.length() < markLength ? content.length() : markLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                Member2NameSpan member2NameSpan = new Member2NameSpan();
                // The second name starts after the first name plus the five-character prefix; e.g.
                // "Li" and "Wu" give "Li  @  Wu：…" with the span at 7 to 9.
                int mark2StartPos = memberName1.length() + 5;
                int mark2EndPos = memberName1.length() + 5 + memberName2.length();
                // The second span is skipped when truncation removed everything from its start
                // onward.
                if (content.length() > mark2StartPos) {
                    spannableString.setSpan(member2NameSpan, mark2StartPos, content.length() < mark2EndPos ? content.length() : mark2EndPos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                setText(spannableString);
            }
        }
    }

    /**
     * Reports position 1 and flags spanClicked so the following view click is ignored.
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
         * Draws the name in CC_1 with no underline; the color is resolved at each draw.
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
     * Reports position 2, with the same flag handling as the first name.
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
     * onLongClick is reported for a long press anywhere on the view.
     */
    public interface OnMemberClickListener {
        void onClick(int position);

        void onLongClick();
    }

    /**
     * Re-applies the base text color when the skin changes.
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
