/*
 * Paints a small marker over an image cell, chosen by the type passed to the constructor. Type 1
 * puts a long-image badge in the bottom-right corner, and types 2 and 4 put a GIF or pause icon in
 * the centre. Any other type draws nothing. Each icon is fetched through the skin resources on
 * every draw, so it follows the current skin.
 */
package top.pivot.community.widget.post;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import skin.support.content.res.SkinCompatResources;

import top.pivot.community.R;
import top.pivot.community.utils.UIUtils;

/**
 * 图片上面的ForegroundDrawable：长图、GIF以及视频播放图标
 *
 */
public class ImageOverlayDrawable extends Drawable {

    /**
     * 图片类型：1 长图，2 GIF图，4 正在播放的封面图，其他为普通图片
     */
    private int imageType;

    /**
     * CommentMultiDraweeView passes 0, 1 or 2 here; a type of 1 wins over a GIF, because the
     * caller checks the aspect ratio last.
     */
    public ImageOverlayDrawable(int imageType) {
        this.imageType = imageType;
    }

    // 长图图标尺寸
    private static final int LONG_PIC_MARGIN_BOTTOM = UIUtils.dpToPx(7);
    private static final int LONG_PIC_MARGIN_RIGHT = UIUtils.dpToPx(8);
    private static final int LONG_PIC_WIDTH = UIUtils.dpToPx(32);
    private static final int LONG_PIC_HEIGHT = UIUtils.dpToPx(18);
    private static final int LONG_PIC_TEXT_SIZE = UIUtils.dpToPx(10);

    // 长图 圆角
    private static final int LONG_PIC_ROUND = UIUtils.dpToPx(5);
    private static final int SINGLE_VIDEO_TIP_TEXTSIZE = UIUtils.dpToPx(12);

    // 播放时长
    private long duration;
    // 弹幕数目
    private int danmuCnt;
    // 播放次数
    private int playCnt;

    @Override
    public int getOpacity() {
        // Translucent because the overlay covers only a small part of its bounds and leaves the
        // image underneath visible.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public void draw(Canvas canvas) {
        int left = getBounds().left;
        int right = getBounds().right;
        int top = getBounds().top;
        int bottom = getBounds().bottom;

        // Inset between the icon and the edges of the bounds.
        int margin = UIUtils.dpToPx(4);
        if (imageType == 1) {
            Paint paint = new Paint();
            paint.setColor(Color.parseColor("#33000000"));
            left = LONG_PIC_MARGIN_RIGHT;
            top = LONG_PIC_WIDTH;
            left = LONG_PIC_MARGIN_BOTTOM;
            top = LONG_PIC_HEIGHT;
            Drawable drawable =
                    SkinCompatResources.getInstance().getDrawable(R.drawable.ic_img_long);
            // 右下浮水印
            drawable.setBounds(right - UIUtils.dpToPx(30) - margin,
                    bottom - UIUtils.dpToPx(18) - margin, right - margin, bottom - margin);
            drawable.draw(canvas);
        } else if (imageType == 2) {
            Drawable drawable =
                    SkinCompatResources.getInstance().getDrawable(R.drawable.ic_gif2_flag);
            int v1 = UIUtils.dpToPx(35);
            // Centres a 35 dp square icon. For example, with bounds 0..94 and v1 = 70 px, the icon
            // spans 12..82 on both axes. When the cell is smaller than v1, the icon extends past
            // the cell.
            drawable.setBounds(left + (right - left - v1) / 2, top + (bottom - top - v1) / 2,
                    left + (right - left + v1) / 2, top + (bottom - top + v1) / 2);
            drawable.draw(canvas);
        } else if (imageType == 4) {
            Drawable drawable =
                    SkinCompatResources.getInstance().getDrawable(R.drawable.ic_video_pause);
            int v1 = UIUtils.dpToPx(35);
            drawable.setBounds(left + (right - left - v1) / 2, top + (bottom - top - v1) / 2,
                    left + (right - left + v1) / 2, top + (bottom - top + v1) / 2);
            drawable.draw(canvas);
        }
    }

    public void setPlayCnt(int playCnt) {
        this.playCnt = playCnt;
    }

    public void setDanmuCnt(int danmuCnt) {
        this.danmuCnt = danmuCnt;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }


}
