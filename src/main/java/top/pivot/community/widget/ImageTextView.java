/*
 * A text view that can show one bitmap compound drawable on one of four sides, optionally scaled
 * to a fixed pixel size. It can also build its text from a highlighted title, a plain description
 * and a trailing help icon. The constructor reads the styled attributes, builds the mixed text
 * when a title or description is set, applies the drawable and swaps the CT_2 text color for its
 * skin-resolved or night variant. setDrawable only stores the new values and invalidates; the
 * compound drawables change only when drawDrawable runs.
 */
package top.pivot.community.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import skin.support.content.res.SkinCompatResources;

import top.pivot.SkinUtils;
import top.pivot.community.R;
import top.pivot.community.utils.UIUtils;

/**
 * Drawable文字说明
 *
 */
public class ImageTextView extends AppCompatTextView {
    /**
     * Drawable位置左边
     */
    public static final int LEFT = 1;
    /**
     * 上边
     */
    public static final int TOP = 2;
    /**
     * 右边
     */
    public static final int RIGHT = 3;
    /**
     * 下边
     */
    public static final int BOTTOM = 4;

    private int mWidth;
    private int mHeight;
    private int mLocation;
    private Drawable mDrawable;
    private String blueTitle;
    private String grayDesc;

    private Drawable mHelpDrawable;

    public ImageTextView(Context context) {
        this(context, null);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Values are read by index into R.styleable.ImageTextView, so each index must match that
        // styleable's attribute order. Missing sizes become 0, which means original size, and a
        // missing location becomes LEFT.
        TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ImageTextView);
        mWidth = mTypedArray.getDimensionPixelSize(5, 0);
        mHeight = mTypedArray.getDimensionPixelSize(1, 0);
        mDrawable = mTypedArray.getDrawable(4);
        mLocation = mTypedArray.getInt(3, LEFT);
        blueTitle = mTypedArray.getString(0);
        grayDesc = mTypedArray.getString(6);
        mHelpDrawable = mTypedArray.getDrawable(2);
        mTypedArray.recycle();
        // The text from the layout is replaced only when a title or a description is set;
        // otherwise it is kept as it is.
        if (!TextUtils.isEmpty(blueTitle) || !TextUtils.isEmpty(grayDesc)) {
            setText(getMixText());
        }
        drawDrawable();
        final int color = getResources().getColor(R.color.CT_2);
        // Only views whose current color is exactly CT_2 are recolored, so a view given any other
        // color keeps it.
        if (getCurrentTextColor() == color) {
            if (SkinUtils.isNightMode()) {
                setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_2_night));
            } else {
                setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_2));
            }
        }
    }

    public void drawDrawable() {
        if (mDrawable != null) {
            // The cast requires a bitmap drawable; a vector or shape drawable here throws
            // ClassCastException.
            BitmapDrawable bd = (BitmapDrawable) mDrawable;
            Bitmap bm = bd.getBitmap();
            BitmapDrawable bitmapDrawable;
            // If either size is 0, the bitmap is copied at its own size. Example: width 0 and
            // height 40 ignore the 40 and keep the original dimensions.
            if (mWidth == 0 || mHeight == 0) {//如果单独使用该方法进行绘制，宽度高度使用原始宽度和高度
                bitmapDrawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bm, bm.getWidth(), bm.getHeight(), true));
            } else {
                bitmapDrawable = new BitmapDrawable(getResources(), getBitmap(bm, mWidth, mHeight));
            }
            // A location outside 1–4 matches no case and leaves the existing compound drawables
            // unchanged.
            switch (mLocation) {
                case LEFT:
                    setCompoundDrawablesWithIntrinsicBounds(bitmapDrawable, null, null, null);
                    break;
                case TOP:
                    setCompoundDrawablesWithIntrinsicBounds(null, bitmapDrawable, null, null);
                    break;
                case RIGHT:
                    setCompoundDrawablesWithIntrinsicBounds(null, null, bitmapDrawable, null);
                    break;
                case BOTTOM:
                    setCompoundDrawablesWithIntrinsicBounds(null, null, null, bitmapDrawable);
                    break;
            }
        }
    }


    /**
     * 设置图标及其他参数
     * <p/>
     * 可以单独使用该方法进行截取自定义
     *
     * @param resources 资源图片
     * @param location  图片的位置
     * @param width     图片的宽度
     * @param height    图片的高度
     */
    public void setDrawable(int resources, int location, int width, int height) {
        setDrawable(resources, location, width, height, true);
    }

    /**
     * 设置图标及其他参数
     * <p/>
     * 可以单独使用该方法进行截取自定义
     *
     * @param resources 资源图片
     * @param location  图片的位置
     * @param width     图片的宽度
     * @param height    图片的高度
     */
    public void setDrawable(int resources, int location, int width, int height, boolean invalidate) {
        // The location should be one of LEFT, TOP, RIGHT or BOTTOM; invalidate only redraws, so
        // drawDrawable must be called to show the new image.
        Drawable drawable = getResources().getDrawable(resources);
        mDrawable = drawable;
        mLocation = location;
        mWidth = width;
        mHeight = height;
        if (invalidate) {
            invalidate();
        }
    }

    /**
     * 根据宽高进行重绘Bitmap
     *
     * @param bm           原Bitmap
     * @param newWidthPx   输出宽度(px)
     * @param newHeightPx  输出高度(px)
     * @return 返回重绘的Bitmap
     */
    public Bitmap getBitmap(Bitmap bm, int newWidthPx, int newHeightPx) {
        // 得到图片的宽，高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidthPx) / width;
        // The two axes scale independently, so the aspect ratio is not kept. Example: 60×30 to
        // 30×30 gives scaleWidth 0.5 and scaleHeight 1.0, which results in a 30×30 bitmap.
        float scaleHeight = ((float) newHeightPx) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newBitmap;
    }

    public SpannableString getMixText() {
        // A side effect: every call sets the line spacing multiplier to 1.1.
        setLineSpacing(0, 1.1f);
        // 未设置的标题或说明按空串处理
        String title = blueTitle != null ? blueTitle : "";
        String desc = grayDesc != null ? grayDesc : "";
        // The five-character word "image" holds the place for the icon, which the ImageSpan below
        // draws over. Example: title "A" and description "bc" give "Abcimage", with the icon
        // spanning indices 3 to 8.
        SpannableString spannableString = new SpannableString(title + desc + (mHelpDrawable != null ? "image" : ""));
        if (!TextUtils.isEmpty(title)) {
            spannableString.setSpan(new BlueFontSpan(), 0, title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (null != mHelpDrawable) {
            // The styled help drawable only switches the icon on; the icon actually drawn is
            // always ic_deposit_dialog_help at 11×11dp.
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_deposit_dialog_help);
            drawable.setBounds(0, 0, UIUtils.dpToPx(11), UIUtils.dpToPx(11));
            ImageSpan image = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            int pos = title.length() + desc.length();
            spannableString.setSpan(image, pos, pos + 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }


    /**
     * Resolves the CM color on each draw, so a skin change takes effect on the next redraw; it
     * also turns off underline and fakes bold.
     */
    private class BlueFontSpan extends CharacterStyle  {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setColor(SkinCompatResources.getInstance().getColor(R.color.CM));
            ds.setFakeBoldText(true);
        }
    }

}
