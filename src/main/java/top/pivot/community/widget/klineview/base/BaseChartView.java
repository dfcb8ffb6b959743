/*
 * A plain View base for chart views that gives subclasses text, image and vertical-label drawing
 * helpers, with sizes given in sp or dp. Pixel conversions go through per-instance maps, so each
 * distinct size is computed only once. The min and max helpers scan value lists and skip MIN_VALUE
 * entries, which mark missing data. The text color, text size and isCny flag come from styled
 * attributes when the view is inflated from XML.
 */
package top.pivot.community.widget.klineview.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.pivot.community.R;
import top.pivot.community.widget.klineview.utils.DisplayUtils;
import top.pivot.community.widget.klineview.utils.DrawImageUtils;
import top.pivot.community.widget.klineview.utils.DrawTextUtils;

public abstract class BaseChartView extends View {
    protected float canvasWidth;
    protected float canvasHeight;
    protected float textSize;
    protected Context mContext;
    protected boolean isCny = true;
    /**
     * Sentinel equal to -2^31 as a float, marking missing values; the min and max helpers ignore
     * it and return 0 if nothing else is present.
     */
    protected final static float MIN_VALUE = -2.0f * (1 << 30);
    /**
     * Memo maps keyed by the requested size; each conversion calls DisplayUtils once per distinct
     * value.
     */
    private Map<Float, Float> dip2pxMaps;
    private Map<Float, Float> sp2pxMaps;
    protected int textDefaultColor = -10592674;
    /**
     * 文本高度
     */
    private Map<Float, Float> textHeightMaps;
    public BaseChartView(Context context,AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBaseChartView(context, attrs);
    }

    public BaseChartView(Context context,AttributeSet attrs) {
        this(context,attrs, 0);
    }

    public BaseChartView(Context context) {
        this(context,null);
    }
    

    private void initBaseChartView(Context context,AttributeSet attrs){
        this.mContext = context;
        // ArrayMap is only available from API 19; older platforms use HashMap with the same lookup
        // behavior.
        if (Build.VERSION.SDK_INT >= 19) {
            dip2pxMaps = new ArrayMap<>();
            sp2pxMaps = new ArrayMap<>();
            textHeightMaps = new ArrayMap<>();
        } else {
            dip2pxMaps = new HashMap<>();
            sp2pxMaps = new HashMap<>();
            textHeightMaps = new HashMap<>();
        }
        if(attrs !=null){
            TypedArray a = mContext.obtainStyledAttributes(attrs,R.styleable.BaseChartView);
            // Index 2 supplies the text color and falls back to the packed default; index 1 gives
            // the float size (default 10) and index 0 the isCny flag.
            textDefaultColor = a.getColor(2,textDefaultColor);
            textSize = a.getFloat(1,10);
            isCny = a.getBoolean(0,isCny);
            a.recycle();
        }    

    }

    protected void setText(String text, float x, float y, Canvas canvas, Paint.Align align, int color, float textSize) {
        DrawTextUtils.setText(text, x, y, canvas, align, color, sp2px(textSize));

    }

    protected float setTextR(String text, float x, float y, Canvas canvas, Paint.Align align, int color, float textSize) {
        return DrawTextUtils.setTextR(text, x, y, canvas, align, color, sp2px(textSize));

    }

    protected void setVerticalText(String text, float x, float y, Canvas canvas, Paint.Align align, int color, float textSize) {
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(sp2px(textSize));
        mPaint.setColor(color);
        mPaint.setTextAlign(align);
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // The baseline is moved by -(top+bottom)/2 so the text is vertically centered on y;
        // top=-20 and bottom=5 put it at y+7.5.
        canvas.drawText(text, x, y - fontMetrics.top / 2 - fontMetrics.bottom / 2, mPaint);
    }

    /**
     * 绘制图片背景
     *
     * @param canvas
     * @param top    绘制起始Y
     * @param bottom
     * @param left
     * @param right  绘制算宽
     * @param resourcesId
     * @param color
     */
    protected void drawImage(Canvas canvas, int top, int bottom, int left, int right, int resourcesId, int color) {
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), resourcesId);
        Rect rect = new Rect();
        rect.top = top;
        rect.bottom = bottom;
        rect.right = right;
        rect.left = left;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // The bitmap is decoded on every call and scaled unfiltered to the rectangle; a width or
        // height of zero or less makes createScaledBitmap throw.
        Bitmap b = DrawImageUtils.drawBg4Bitmap(color, Bitmap.createScaledBitmap(bitmap, rect.width(), rect.height(), false));
        canvas.drawBitmap(b, rect.left, rect.top, paint);
    }
    /**
     * Converts sp to pixels with DisplayUtils.sp2px and caches the result by input value.
     */
    protected float sp2px(float dipValue){
        Float px = sp2pxMaps.get(dipValue);
        if (px == null) {
            px = DisplayUtils.sp2px(mContext, dipValue);
            sp2pxMaps.put(dipValue, px);
        }
        return px;
    }
    public float dip2px(float dipValue){
        Float px = dip2pxMaps.get(dipValue);
        if (px == null) {
            px = DisplayUtils.dip2px(mContext, dipValue);
            dip2pxMaps.put(dipValue, px);
        }
        return px;
    }

    /**
     * 获取最大值，忽略 MIN_VALUE
     * @param array
     * @return
     */
    protected float getMaxArray(List<Float> array) {
        if (array.size() == 0) {
            return 0;
        }
        // The first element seeds the scan even if it is a sentinel, since any real value then
        // satisfies !(d > d1) and replaces it.
        float d = array.get(0);
        for (float d1 : array) {
            if(d1 == BaseChartView.MIN_VALUE){
                continue;
            }
            // Ties also replace d, which leaves the result unchanged; for [MIN_VALUE, 5, 3] the
            // maximum is 5.
            if (!(d > d1)) {
                d = d1;
            }
        }
        return d==BaseChartView.MIN_VALUE?0:d;

    }

    /**
     * 获取最小值，忽略 MIN_VALUE
     * @param array
     * @return
     */
    protected float getMinArray(List<Float> array) {
        if (array.size() == 0) {
            return 0;
        }
        float d = array.get(0);
        for (float d1 : array) {
            if(d1 == BaseChartView.MIN_VALUE){
                continue;
            }
            // Without the sentinel test a MIN_VALUE seed would never be replaced; for [MIN_VALUE,
            // 5, 3] d goes 5 then 3.
            if (d == BaseChartView.MIN_VALUE || !(d < d1)) {
                d = d1;
            }
        }
        return d==BaseChartView.MIN_VALUE ? 0 : d;
    }


    public float getTextHeight(float textSize) {
        Float textHeight = textHeightMaps.get(textSize);
        if (textHeight == null) {
            // Text height is taken from the digit "1" drawn at the pixel size from sp2px.
            textHeight = DrawTextUtils.getTextHeight("1", sp2px(textSize));
        }
        return textHeight;
    }
}
