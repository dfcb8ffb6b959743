/*
 * Shrinks the text size one pixel at a time until the text fits the content box, always starting
 * again from the caller's size. Every change that can affect the fit (text, size, minimum, height
 * mode, view size) sets mNeedsResize and asks for a layout. onLayout then measures the content
 * area and runs resizeText, which searches downward from mOriginalTextSize. Internal size changes
 * set mResizing around super.setTextSize, so the overridden setTextSize does not take the shrunk
 * size as the new original.
 */
package top.pivot.community.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import skin.support.widget.SkinCompatSupportable;

/**
 * A text view that shrinks its text size, down to a minimum, until the text fits its width (and,
 * unless turned off, its height). resetTextSize goes back to the size it was created with.
 */
public class AutoResizeTextView extends AppCompatTextView implements SkinCompatSupportable {
    /** The size the view was created with, in pixels. */
    private float mOriginalTextSize;
    /** The smallest size the text may shrink to, in pixels. */
    private float mMinTextSize = 6;
    /**
     * When false, fits only asks whether the whole text fits across in one line, whatever
     * getMaxLines returns.
     */
    private boolean mNeedThinkHeight = true;
    /**
     * Set by requestResize and by a real size change, and cleared at the start of resizeText, so a
     * layout with nothing pending skips the search.
     */
    private boolean mNeedsResize;
    /**
     * True only while this class sets the size itself, so the setTextSize override leaves
     * mOriginalTextSize alone.
     */
    private boolean mResizing;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The starting point of every search; resizeText never sets a size above it.
        mOriginalTextSize = getTextSize();
    }

    public void setMinTextSize(float minTextSize) {
        mMinTextSize = minTextSize;
        requestResize();
    }

    public void setMinTextSize(int minTextSize) {
        setMinTextSize((float) minTextSize);
    }

    /** Whether the height is checked as well as the width. */
    public void setNeedThinkHeight(boolean needThinkHeight) {
        mNeedThinkHeight = needThinkHeight;
        requestResize();
    }

    /** Back to the original size; the text shrinks again on the next layout if it must. */
    public void resetTextSize() {
        if (mOriginalTextSize > 0) {
            mResizing = true;
            // Restored in pixels because mOriginalTextSize comes from getTextSize, which is in
            // pixels.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, mOriginalTextSize);
            mResizing = false;
        }
        requestResize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // A size set from outside becomes the new starting point; e.g.
        // setTextSize(COMPLEX_UNIT_SP, 16) at a scaled density of 2 stores 32px.
        if (!mResizing) {
            mOriginalTextSize = getTextSize();
            requestResize();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        requestResize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a real size change marks a resize; onLayout also resizes whenever changed is true.
        if (w != oldw || h != oldh) {
            mNeedsResize = true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed || mNeedsResize) {
            // Passes the content box, which is the view bounds minus the compound paddings, so any
            // compound drawables are excluded.
            resizeText(right - left - getCompoundPaddingLeft() - getCompoundPaddingRight(),
                    bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom());
        }
    }

    private void requestResize() {
        mNeedsResize = true;
        // requestLayout makes onLayout run and do the resize, and invalidate redraws with the new
        // size.
        requestLayout();
        invalidate();
    }

    private void resizeText(int width, int height) {
        CharSequence text = getText();
        // Cleared before the early returns, so empty text or zero width still uses up the request.
        mNeedsResize = false;
        if (text == null || text.length() == 0 || width <= 0 || mOriginalTextSize <= 0) {
            return;
        }
        // Starts from the original size every time, so the text grows back when it gets shorter or
        // the view gets wider.
        float size = mOriginalTextSize;
        // A copy, so the trial sizes never touch the view's own paint.
        TextPaint paint = new TextPaint(getPaint());
        // Linear search in 1px steps, clamped at the minimum: with original 20 and min 6.5 it
        // tries 20, 19, …, 7 and then 6.5. It stops at the first size that fits, or at the minimum
        // even if that does not fit.
        while (size > mMinTextSize && !fits(text, paint, size, width, height)) {
            size = Math.max(size - 1, mMinTextSize);
        }
        // Skips setting an unchanged size, which would only trigger a needless relayout.
        if (size != getTextSize()) {
            mResizing = true;
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            mResizing = false;
        }
    }

    private boolean fits(CharSequence text, TextPaint paint, float size, int width, int height) {
        paint.setTextSize(size);
        // One line (or width only): the whole text must fit across.
        if ((getMaxLines() == 1 || !mNeedThinkHeight) && paint.measureText(text, 0, text.length()) > width) {
            return false;
        }
        // With no height check, or no height yet, passing the width test is enough. With several
        // lines allowed and the height check on, a height of 0 returns true without any width
        // test.
        if (!mNeedThinkHeight || height <= 0) {
            return true;
        }
        // Wraps the text at the width using the view's line spacing and compares the total height,
        // font padding included, with the space available.
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), true);
        return layout.getHeight() <= height;
    }

    @Override
    public void applySkin() {
    }
}
