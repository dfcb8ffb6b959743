package top.pivot.community.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import top.pivot.SkinUtils;
import top.pivot.community.R;
import top.pivot.community.utils.TypeFaceInstances;

/**
 * An auto-resizing text view that takes its typeface from a FontTextView attribute in XML and sets
 * its CT_1 colour from night mode on each setText. The skin library has no hook here, so a theme
 * switch changes the colour only at the next text update.
 */
public class AutoResizeFontCT1TextView extends AutoResizeTextView {

    /**
     * This constructor receives no attributes, so it keeps the default typeface.
     */
    public AutoResizeFontCT1TextView(Context context) {
        super(context);
    }

    public AutoResizeFontCT1TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public AutoResizeFontCT1TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (SkinUtils.isNightMode()) {
            setTextColor(getResources().getColor(R.color.CT_1_night));
        } else {
            setTextColor(getResources().getColor(R.color.CT_1));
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
}
