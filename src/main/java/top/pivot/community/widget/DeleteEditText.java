/*
 * Adds a clear button to an edit text by putting a delete drawable in the right compound slot, but
 * only while the field has focus and holds text. A text watcher and focus changes both call
 * updateDeleteIcon to show or hide it. onTouchEvent clears the text when a touch ends over that
 * slot.
 */
package top.pivot.community.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import top.pivot.community.R;

/**
 * An edit text that shows a delete icon at its right end while it has focus and text; a tap on
 * the icon clears the text.
 */
public class DeleteEditText extends AppCompatEditText {
    private Drawable mDeleteDrawable;

    public DeleteEditText(Context context) {
        super(context);
        init();
    }

    public DeleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DeleteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Bounds are set by hand because setCompoundDrawables uses a drawable's existing bounds,
        // unlike the WithIntrinsicBounds form.
        mDeleteDrawable = getResources().getDrawable(R.drawable.ic_tag_delete);
        mDeleteDrawable.setBounds(0, 0, mDeleteDrawable.getIntrinsicWidth(), mDeleteDrawable.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDeleteIcon();
            }
        });
        // Sets the starting state; without focus the icon starts hidden.
        updateDeleteIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateDeleteIcon();
    }

    private void updateDeleteIcon() {
        // Guards any call that arrives before init has loaded the drawable.
        if (mDeleteDrawable == null) {
            return;
        }
        boolean show = hasFocus() && length() > 0;
        Drawable[] d = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and swaps only the right one.
        setCompoundDrawables(d[0], d[1], show ? mDeleteDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        // The hit area runs from one drawable width left of the right padding to the right edge;
        // with width 300, padding 10 and a 24px icon, any x of 266 or more counts.
        if (right != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            // Clearing the text runs the watcher, which hides the icon. Returning true consumes
            // the up event so super never sees it.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
