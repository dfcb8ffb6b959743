/*
 * Text view for a message line that starts with a clickable reply name. setMsgText colours the
 * text for the current day or night skin and puts a ReplyNameSpan over the name. A tap on the name
 * reports onClick(true) through the shared OnMemberClickListener, a plain click on the view
 * reports onClick(false), and a long click reports onLongClick. While the listener is null, all
 * three are ignored.
 */
package top.pivot.community.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import skin.support.content.res.SkinCompatResources;

import top.pivot.SkinUtils;
import top.pivot.community.R;
import top.pivot.community.widget.post.LinkMovementClickMethod;

public class MsgTextView extends AppCompatTextView {
  private OnMemberClickListener onMemberClickListener;

  public MsgTextView(Context context) {
    super(context);
    init();
  }

  public MsgTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public MsgTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  public void init() {
    setMovementMethod(LinkMovementClickMethod.getInstance());
    // A transparent highlight means a tapped span shows no selection background.
    setHighlightColor(0x00000000);

    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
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

  public void setMsgText(String replyName, String content) {
    if (SkinUtils.isNightMode()) {
      setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_2_night));
    } else {
      setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_2));
    }
    // No separator is added, so content must carry its own. replyName must be non-null because its
    // length sets the span end. Example: "Ann" + ": hi" puts the span over indices 0 to 3.
    String rawText = replyName + content;
    SpannableString sp = new SpannableString(rawText);
    sp.setSpan(new ReplyNameSpan(), 0, replyName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    setText(sp);
  }

  private class ReplyNameSpan extends ClickableSpan {
    @Override
    public void onClick(View view) {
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
