package top.pivot.community.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatSupportable;

import top.pivot.SkinUtils;
import top.pivot.community.R;
import top.pivot.community.utils.TypeFaceInstances;

/**
 * An auto-resizing text view that takes its typeface from a FontTextView attribute in XML and its
 * colour from the night-mode setting for the CM colour. The colour is set after every text change
 * and whenever the skin library applies a skin.
 */
public class AutoResizeFontCMTextView extends AutoResizeTextView implements SkinCompatSupportable {

    /**
     * This constructor receives no attributes, so it keeps the default typeface.
     */
    public AutoResizeFontCMTextView(Context context) {
        super(context);
    }

    public AutoResizeFontCMTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public AutoResizeFontCMTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (SkinUtils.isNightMode()) {
            setTextColor(getResources().getColor(R.color.CM_night));
        } else {
            setTextColor(getResources().getColor(R.color.CM));
        }
    }

    /**
     * Reads the first FontTextView attribute as an integer type code, defaulting to 0 when it is
     * absent, and sets the matching shared typeface; the TypedArray is recycled once the value is
     * read.
     */
    private void initView(AttributeSet attrs){
        if (attrs != null){
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FontTextView);
            int type = typedArray.getInt(0,0);
            setTypeface(TypeFaceInstances.getInstances().getTypeface(type));
            typedArray.recycle();
        }
    }

    /**
     * Recolours on a theme switch even when the text stays the same.
     */
    @Override
    public void applySkin() {
        if (SkinUtils.isNightMode()) {
            setTextColor(getResources().getColor(R.color.CM_night));
        } else {
            setTextColor(getResources().getColor(R.color.CM));
        }
    }
}
