package top.pivot.community.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;

import com.facebook.ads.AdIconView;

import top.pivot.community.utils.UIUtils;

/**
 * A Facebook ad icon view that holds paint, a SRC_IN transfer mode and a rectangle like
 * AdCoverView's. On every size change the rectangle is reset to a fixed 32dp square at the
 * top-left corner, whatever the new width and height are.
 */
public class AdAvatarView extends AdIconView {

    private static final float WIDTH = UIUtils.dpToPx(32);

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    RectF savedArea = new RectF();

    public AdAvatarView(Context context) {
        super(context);
    }

    public AdAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The square is always 32dp by 32dp and ignores w and h, so it covers only the top-left of
        // a larger view.
        savedArea.set(0, 0, WIDTH, WIDTH);
    }
}
