/*
 * Text view for a reply that may start with a clickable author name. setNewText colours the text
 * for the current day or night skin and spans the name and its colon when a name is given. It also
 * turns each match of BHPatterns.WEB_URL into a URLSpan, and applySkin repeats the colour choice.
 * The spanClicked flag is set by the name span and cleared by the next view click. It keeps a tap
 * on the name from also reporting a plain click, so the listener sees only onClick(true).
 */
package top.pivot.community.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

import top.pivot.SkinUtils;
import top.pivot.community.R;
import top.pivot.community.utils.BHPatterns;
import top.pivot.community.widget.post.LinkMovementClickMethod;
import top.pivot.community.widget.post.URLSpan;

public class ReplyTextView extends TextView implements SkinCompatSupportable {
  /**
   * Full-width colon, a single char, which is why the name span ends at replyName.length() + 1.
   */
  private static final String sReplyNameSuffix = "：";
  private OnMemberClickListener onMemberClickListener;
  private boolean spanClicked;

  public ReplyTextView(Context context) {
    super(context);
    init();
  }

  public ReplyTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public ReplyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  public void init() {
    setMovementMethod(LinkMovementClickMethod.getInstance());
    setHighlightColor(0x00000000);

    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // The view's click follows a tap on the name too; the name's span has answered it.
        if (spanClicked) {
          spanClicked = false;
          return;
        }
        if (onMemberClickListener != null) {
          onMemberClickListener.onClick(false);
        }
      }
    });

    setOnLongClickListener(new OnLongClickListener() {
      @Override
      public boolean onLongClick(View view) {
        if (onMemberClickListener != null) {
          onMemberClickListener.onLongClick();
        }
        // Returning true consumes the long press, so no click follows it.
        return true;
      }
    });
  }

  public void setOnMemberClickListener(OnMemberClickListener onMemberClickListener) {
    this.onMemberClickListener = onMemberClickListener;
  }

  public void setNewText(String newText, String replyName) {
    if (SkinUtils.isNightMode()) {
      setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_1_night));
    } else {
      setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_1));
    }
    // Without a name, matching runs on newText alone; null and empty names both take this branch.
    if (TextUtils.isEmpty(replyName)) {
      SpannableString content = new SpannableString(newText);
      Matcher matcher = BHPatterns.WEB_URL.matcher(newText);
      while (matcher.find()) {
        int start = matcher.start();
        int end = matcher.end();
        final String url = newText.substring(start, end);
        content.setSpan(new URLSpan(url, this.getContext()), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      }
      setText(content);
    } else {
      String rawText = replyName + sReplyNameSuffix + newText;
      SpannableString sp = new SpannableString(rawText);

      // Example: the name "Bo" and the text "hi" give "Bo：hi", and the span covers indices 0 to 3,
      // that is "Bo：".
      sp.setSpan(new ReplyNameSpan(), 0, replyName.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

      // Matching runs on the joined text, so match offsets already count the name and colon and
      // need no shift.
      Matcher matcher = BHPatterns.WEB_URL.matcher(rawText);
      while (matcher.find()) {
        int start = matcher.start();
        int end = matcher.end();
        final String url = rawText.substring(start, end);
        sp.setSpan(new URLSpan(url, this.getContext()), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      }

      setText(sp);
    }
  }

  @Override
  public void applySkin() {
    if (SkinUtils.isNightMode()) {
      setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_1_night));
    } else {
      setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_1));
    }
  }

  private class ReplyNameSpan extends ClickableSpan {
    @Override
    public void onClick(View view) {
      spanClicked = true;
      if (onMemberClickListener != null) {
        onMemberClickListener.onClick(true);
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

  public interface OnMemberClickListener {
    void onClick(boolean isReplyName);

    void onLongClick();
  }
}
