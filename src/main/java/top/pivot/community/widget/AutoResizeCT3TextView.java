package top.pivot.community.widget;

import android.content.Context;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatSupportable;

import top.pivot.SkinUtils;
import top.pivot.community.R;

/**
 * An auto-resizing text view whose colour follows the night-mode setting for the CT_3 colour. The
 * colour is chosen again after every text change and whenever the skin library asks the view to
 * apply a new skin.
 */
public class AutoResizeCT3TextView extends AutoResizeTextView implements SkinCompatSupportable {


    public AutoResizeCT3TextView(Context context) {
        super(context);
    }

    public AutoResizeCT3TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoResizeCT3TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Re-picks the colour after each text change, so any colour set on this view before setText is
     * overwritten.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (SkinUtils.isNightMode()) {
            setTextColor(getResources().getColor(R.color.CT_3_night));
        } else {
            setTextColor(getResources().getColor(R.color.CT_3));
        }
    }

    /**
     * Called by the skin library when the theme switches, recolouring the view without its text
     * needing to change.
     */
    @Override
    public void applySkin() {
        if (SkinUtils.isNightMode()) {
            setTextColor(getResources().getColor(R.color.CT_3_night));
        } else {
            setTextColor(getResources().getColor(R.color.CT_3));
        }
    }
}
