/*
 * Turns taps on a text view into clicks on the ClickableSpan under the finger, with one shared
 * instance for every view. A down on a span selects that span's text and stores the event time.
 * The next up on a span fires the span only if it came before the long-press timeout, and then
 * clears the selection. Touches that miss every span return false, so the view's own handling
 * still gets them.
 */
package top.pivot.community.widget.post;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * Opens a clickable span on a tap. A long press on a span, and any touch outside the spans, are
 * left to the text view, so its own click and long-click listeners still work.
 */
public class LinkMovementClickMethod extends LinkMovementMethod {
    private static LinkMovementClickMethod sInstance;
    /**
     * Event time of the last down that landed on a span. The next up reads it to tell a tap from a
     * long press.
     */
    private long mDownTime;

    public static LinkMovementClickMethod getInstance() {
        if (sInstance == null) {
            sInstance = new LinkMovementClickMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // Only down and up are handled; moves and every other action return false.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // Turns view coordinates into layout coordinates by removing the padding and adding the
        // scroll. For example, x 120 with left padding 20 and no scroll gives 100.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return false;
        }
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        // Spans are looked up at a single offset; if several overlap there, only the first is used
        // below.
        ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
        // A touch past the end of the line is not on the span that ends it.
        if (links.length == 0 || x > layout.getLineRight(line)) {
            Selection.removeSelection(buffer);
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            mDownTime = event.getEventTime();
            Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
        } else {
            // For example, with a 500 ms timeout, a down at 1000 ms and an up at 1300 ms fires the
            // click, while an up at 1600 ms only clears the selection.
            if (event.getEventTime() - mDownTime < ViewConfiguration.getLongPressTimeout()) {
                links[0].onClick(widget);
            }
            Selection.removeSelection(buffer);
        }
        return true;
    }
}
