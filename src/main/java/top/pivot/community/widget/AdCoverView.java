package top.pivot.community.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

import top.pivot.community.utils.UIUtils;

/**
 * Draws a white 32dp square with a transparent circle cut out of it, in effect a mask with
 * round-cornered edges that can sit over a picture to make it look circular. The drawing happens
 * in an offscreen layer so that the cut only clears this view's own white fill and not what lies
 * beneath it.
 */
public class AdCoverView extends View {

    private static final float WIDTH = UIUtils.dpToPx(32);

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    RectF savedArea = new RectF();

    public AdCoverView(Context context) {
        super(context);
    }

    public AdCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        savedArea.set(0, 0, WIDTH, WIDTH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The layer is bounded by the fixed square, so nothing outside the top-left 32dp is drawn.
        int saveLayer = canvas.saveLayer(savedArea, paint, Canvas.ALL_SAVE_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawRect(savedArea, paint);
        // With SRC_IN the result keeps the source colour only where the white already is; a
        // transparent source therefore clears the oval, leaving white only in the four corners.
        paint.setXfermode(xfermode);
        paint.setColor(Color.TRANSPARENT);
        canvas.drawOval(savedArea, paint);
        // The mode is reset so the next onDraw's white fill draws normally on the shared paint.
        paint.setXfermode(null);
        canvas.restoreToCount(saveLayer);
    }
}
