/*
 * Tints a bitmap: the source is drawn into a new ARGB bitmap of the same size, and that bitmap is
 * then flooded with one colour through a SRC_IN blend.
 */
package top.pivot.community.widget.klineview.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Bitmap helpers for the charts.
 */
public class DrawImageUtils {

    /**
     * Returns a copy of the bitmap in one colour: every pixel takes the colour, keeping the
     * bitmap's alpha, so an icon shape is tinted.
     */
    public static Bitmap drawBg4Bitmap(int color, Bitmap bitmap) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The order matters. The source must be drawn first, with no blend mode, so its alpha is
        // already in the new bitmap before SRC_IN keeps the colour only where that alpha is. The
        // input bitmap is only read.
        canvas.drawBitmap(bitmap, 0, 0, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        paint.setColor(color);
        canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
        return result;
    }
}
