/*
 * Builds a row of six bordered TextViews and lays a transparent numeric EditText over the same
 * area. Taps and typing go to the EditText, while the boxes only display. Every text change runs
 * onCodeChanged, which puts one character in each box. It also keeps mComplete, so the listener
 * fires when the code reaches six digits and once more, with "", when it leaves that state. clear
 * empties the EditText and takes the same path.
 */
package top.pivot.community.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import skin.support.content.res.SkinCompatResources;

import top.pivot.community.R;

/**
 * Entry for a six-digit code: one box per digit, filled from an invisible edit text laid over the
 * boxes. The listener hears the code once all six digits are in, and "" when a digit is removed
 * from a complete code.
 */
public class VerifyCodeView extends FrameLayout {
    private static final int COUNT = 6;

    public interface Listener {
        void onComplete(String content);
    }

    private final TextView[] mBoxes = new TextView[COUNT];
    private EditText mEditText;
    private Listener mListener;
    /**
     * True while the text holds all six digits; lets onCodeChanged send "" only once after a digit
     * is removed.
     */
    private boolean mComplete;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int textColor = SkinCompatResources.getInstance().getColor(R.color.CT_1);
        int lineColor = SkinCompatResources.getInstance().getColor(R.color.CL);
        for (int i = 0; i < COUNT; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(20);
            box.setTextColor(textColor);
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(4 * density);
            bg.setStroke(Math.max(1, (int) density), lineColor);
            box.setBackground(bg);
            // Width 0 with weight 1 shares the row equally among the six boxes; each box is 44dp
            // tall.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, (int) (44 * density), 1);
            // Only boxes after the first get an 8dp left gap, so the row has no outer margin.
            if (i > 0) {
                lp.leftMargin = (int) (8 * density);
            }
            row.addView(box, lp);
            mBoxes[i] = box;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mEditText = new EditText(context);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter stops input at six characters, so the code never has more characters
        // than there are boxes.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(COUNT)});
        // Transparent text and background plus a hidden cursor leave only the boxes visible, while
        // the EditText still takes focus and input.
        mEditText.setTextColor(Color.TRANSPARENT);
        mEditText.setBackgroundColor(Color.TRANSPARENT);
        mEditText.setCursorVisible(false);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onCodeChanged(s.toString());
            }
        });
        // Added after the row so it lies on top and receives the touches.
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void onCodeChanged(String code) {
        for (int i = 0; i < COUNT; i++) {
            // Boxes past the code's length are blanked, which also clears the last box after a
            // delete.
            mBoxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
        }
        // Typing 12345 then 6 calls onComplete("123456"). Deleting back to 12345 calls
        // onComplete(""). Further deletes call nothing until six digits are in again.
        if (code.length() == COUNT) {
            mComplete = true;
            if (mListener != null) {
                mListener.onComplete(code);
            }
        } else if (mComplete) {
            mComplete = false;
            if (mListener != null) {
                mListener.onComplete("");
            }
        }
    }

    public void setOnCompleteListener(Listener listener) {
        mListener = listener;
    }

    public void clear() {
        // Runs through afterTextChanged, so the boxes blank and a complete code is reported as "".
        mEditText.setText("");
    }
}
