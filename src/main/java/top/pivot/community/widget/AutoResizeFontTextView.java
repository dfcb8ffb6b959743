package top.pivot.community.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import top.pivot.community.R;
import top.pivot.community.utils.TypeFaceInstances;

/**
 * An auto-resizing text view that takes its typeface from a FontTextView attribute in XML and
 * leaves colour untouched.
 */
public class AutoResizeFontTextView extends AutoResizeTextView {

    /**
     * This constructor receives no attributes, so it keeps the default typeface.
     */
    public AutoResizeFontTextView(Context context) {
        super(context);
    }

    public AutoResizeFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public AutoResizeFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    /**
     * Reads the first attribute as a type code (default 0), sets that typeface, and then recycles
     * the TypedArray.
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
