/*
 * Draws up to nine images itself as a grid of equal squares on one View, using one Fresco
 * DraweeHolder per cell instead of child views. setImageUris binds each image's thumbnail to the
 * holder with the same index and requests layout. onMeasure sizes the cells from the available
 * width, and onDraw places each holder's top-level drawable, in two columns when there are exactly
 * four images and three otherwise. getBoundsFromIndex and getIndexFromPoint repeat that geometry,
 * so a tap maps to an image index and a drawable invalidation redraws just one cell. The window
 * attach and detach hooks connect and disconnect the holders and the drawable callbacks that route
 * invalidations back here.
 */
package top.pivot.community.widget.post;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.drawee.view.MultiDraweeHolder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

import top.pivot.community.R;
import top.pivot.community.json.ImageJson;

public class CommentMultiDraweeView extends View {
    public static final String TAG = CommentMultiDraweeView.class.getSimpleName();
    public static final boolean DBG = false;

    /**
     * Called from the gesture detector. A tap that hits no image reports index -1 together with
     * the whole view's bounds.
     */
    public interface OnItemClickListener {
        /**
         * 点击一张图片
         * @param index  图片的位置，从0开始
         * @param bounds 图片的边框
         */
        void onPicClick(int index, Rect bounds);

        /**
         * 长按
         */
        void onLongClick();
    }

    /**
     * Exactly this many holders are created in init; longer image lists are cut to this length in
     * setImageUris.
     */
    private static int MAX_DRAWEE_COUNT = 9;
    
    private int mColumnCount = 3;
    private int mSpaceSize;
    /**
     * Side length in pixels of one square cell, recomputed on every measure pass and shared by
     * drawing, hit testing and bounds lookup.
     */
    private int mDraweeSize;

    /**
     * Holder i always displays serverImages[i]; cells beyond the current list keep whatever
     * controller they last had but are never drawn.
     */
    MultiDraweeHolder<GenericDraweeHierarchy> mMultiDraweeHolder;

    /**
     * Current images, at most MAX_DRAWEE_COUNT long; its size alone chooses the row count and
     * whether the four-image layout is used.
     */
    private List<ImageJson> serverImages = new ArrayList<>();

    private static float ONE_IMAGE_ASPECT = 1.78f;
    /**
     * Number of onDraw passes and their total milliseconds since the last setImageUris call.
     */
    private int drawnTimes;
    private int drawnDuration;


    private GestureDetector mGestureDetector;
    private OnItemClickListener mItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public CommentMultiDraweeView(Context context) {
        super(context);
        init(context);
    }

    public CommentMultiDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommentMultiDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * The one builder is built once per holder so each cell gets its own hierarchy; a fade
     * duration of 0 makes images appear without a cross-fade.
     */
    private void init(final Context context) {
        mSpaceSize = (int) dipToPixels(context, 3);
        GenericDraweeHierarchyBuilder builder =
                new GenericDraweeHierarchyBuilder(getResources())
                        .setPlaceholderImage(new ColorDrawable(
                                context.getResources().getColor(R.color.image_placeholder)))
                        .setFailureImage(new ColorDrawable(
                                context.getResources().getColor(R.color.image_placeholder)))
                        .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                        .setFadeDuration(0);
        mMultiDraweeHolder = new MultiDraweeHolder<>();
        for (int i = 0; i < MAX_DRAWEE_COUNT; i++) {
            DraweeHolder<GenericDraweeHierarchy> draweeHolder =
                    DraweeHolder.create(builder.build(), context);
            // Setting this view as the callback routes each drawable's invalidate into
            // invalidateDrawable below.
            draweeHolder.getTopLevelDrawable().setCallback(this);
            mMultiDraweeHolder.add(draweeHolder);
        }


        mGestureDetector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    // Returning true on down keeps the detector receiving the rest of the gesture;
                    // otherwise taps and long presses would never be detected.
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        if (mItemClickListener != null) {
                            mItemClickListener.onLongClick();
                        }
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        if (mItemClickListener != null) {
                            float x = e.getX();
                            float y = e.getY();
                            // An index of -1 makes getBoundsFromIndex return the whole view,
                            // matching the comment inside that method.
                            int index = getIndexFromPoint(x, y);
                            mItemClickListener.onPicClick(index, getBoundsFromIndex(index));
                        }
                        return super.onSingleTapConfirmed(e);
                    }
                });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Because init always creates the detector, every touch goes to it and its result decides
        // whether the event is consumed.
        if (mGestureDetector != null) {
            return mGestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int imgCnt = serverImages.size();

        // The width is split into three cells with two gaps. For example, at 300 px wide with a 9
        // px gap: (300 - 2*9) / 3 = 94 px per cell. The four-image layout also uses this size, so
        // its two columns leave the right third empty.
        mDraweeSize = (MeasureSpec.getSize(widthMeasureSpec) - (mColumnCount - 1) * mSpaceSize) / mColumnCount;
        // Ceiling division. Five images give 5/3 + 1 = 2 rows, so the height is 94*2 + 9 = 197 px
        // with the numbers above.
        int rowCount = (imgCnt / mColumnCount) + (imgCnt % mColumnCount == 0 ? 0 : 1);
        setMeasuredDimension(width, (mDraweeSize * rowCount + mSpaceSize * (rowCount - 1)));
    }

    public void setImageUris(List<ImageJson> imageUris) {

        // detach old image request
        for (int i = 0; i < MAX_DRAWEE_COUNT; i++) {
            // All nine callbacks are cleared, but only holders bound again below get this view
            // back as their callback, so stale cells cannot trigger redraws.
            mMultiDraweeHolder.get(i).getTopLevelDrawable().setCallback(null);
        }
        // reset duration count
        drawnTimes = 0;
        drawnDuration = 0;

        serverImages = imageUris;
        if (serverImages != null && serverImages.size() > 0) {
            // subList is a view of the caller's list, not a copy.
            if (serverImages.size() > MAX_DRAWEE_COUNT) {
                serverImages = serverImages.subList(0, MAX_DRAWEE_COUNT);
            }

            ResizeOptions resizeOptions = new ResizeOptions((int) dipToPixels(getContext(), 100),
                    (int) dipToPixels(getContext(), 100));
            for (int i = 0; i < serverImages.size(); i++) {
                ImageRequest request = null;
                //一个帖子获取小图
                if (i < serverImages.size()) {
                    ImageJson image = serverImages.get(i);
                    if (TextUtils.isEmpty(image.thumb_url)) {
                        // An empty thumb_url leaves this cell without an image; later images are
                        // still bound.
                        mMultiDraweeHolder.get(i).getHierarchy().setOverlayImage(null);
                        // A controller built only from the old controller carries no request, so
                        // the cell shows its placeholder and the previous controller can be
                        // reused.
                        mMultiDraweeHolder.get(i).setController(Fresco.newDraweeControllerBuilder()
                                .setOldController(mMultiDraweeHolder.get(i).getController())
                                .build());
                        mMultiDraweeHolder.get(i).getTopLevelDrawable().setCallback(this);
                        continue;
                    }
                    // Cannot trigger while the list is capped at MAX_DRAWEE_COUNT, because exactly
                    // that many holders exist.
                    if (mMultiDraweeHolder.size() <= i) break;
                    request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(image.thumb_url))
                            .setProgressiveRenderingEnabled(false)
                            .build();

                    GenericDraweeHierarchy draweeHierarchy =
                            mMultiDraweeHolder.get(i).getHierarchy();
                    //设置默认图片
                    draweeHierarchy.setPlaceholderImage( new ColorDrawable(
                            SkinCompatResources.getInstance().getColor(R.color.image_placeholder)));

                    // 0：普通图片，1：长图，2：GIF
                    int imgType = 0;
                    if (image.isGif()) {
                        imgType = 2;
                    }

                    // Tested after the GIF check, so a tall GIF is shown with the long-image
                    // badge. For example, h=800, w=300 gives 2.67 > 2.33, so type 1.
                    if ((float) image.h / image.w > 2.3333333f) {
                        imgType = 1;
                    }
                    // The overlay is drawn by the hierarchy above the image, inside the same
                    // top-level drawable.
                    Drawable foregroundDrawable = new ImageOverlayDrawable(imgType);
                    draweeHierarchy.setOverlayImage(foregroundDrawable);

                }
                BaseControllerListener mControllerListener =
                        new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onFinalImageSet(String id, ImageInfo imageInfo,
                                                        Animatable animatable) {
                            }

                            @Override
                            public void onFailure(String id, Throwable throwable) {
                            }
                        };

                // Passing the old controller lets Fresco reuse it for the new request.
                // Tap-to-retry reloads a failed image when the cell is tapped.
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setControllerListener(mControllerListener)
                        .setOldController(mMultiDraweeHolder.get(i).getController())
                        // 设置点击重新加载
                        .setTapToRetryEnabled(true)
                        .build();

                mMultiDraweeHolder.get(i).setController(controller);

                // Restored here because the loop at the start of the method cleared it.
                mMultiDraweeHolder.get(i).getTopLevelDrawable().setCallback(this);
            }
        }

        requestLayout();
    }

    /**
     * @see android.view.View#onAttachedToWindow()
     */
    @Override
    protected void onAttachedToWindow() {
        // Fresco controllers load and show images only while their holder is attached, so every
        // window attach here is matched by a detach below.
        super.onAttachedToWindow();
        attach();
    }

    /**
     * @see android.view.View#onDetachedFromWindow()
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detach();
    }

    /**
     * @see android.view.View#onStartTemporaryDetach()
     */
    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        detach();
    }

    /**
     * @see android.view.View#onFinishTemporaryDetach()
     */
    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        attach();
    }

    /**
     * Restores callbacks only for cells that currently hold images, capped at the holder count,
     * and then attaches every holder.
     */
    void attach() {
        for (int i = 0; i < serverImages.size() && i < MAX_DRAWEE_COUNT; i++) {
            mMultiDraweeHolder.get(i).getTopLevelDrawable().setCallback(this);
        }
        mMultiDraweeHolder.onAttach();
    }

    /**
     * Unlike attach, this clears callbacks on all nine holders regardless of the current list.
     */
    void detach() {
        for (int i = 0; i < MAX_DRAWEE_COUNT; i++) {
            // Clearing callbacks stops off-window drawables from invalidating this view. attach
            // restores them for the current images.
            mMultiDraweeHolder.get(i).getTopLevelDrawable().setCallback(null);
        }
        mMultiDraweeHolder.onDetach();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before the first measure pass has given the view a size.
        if (getMeasuredWidth() == 0 && getMeasuredHeight() == 0) {
            return;
        }
        long startTime = System.currentTimeMillis();
        super.onDraw(canvas);
        // Four images are laid out as a 2x2 grid. The left edge resets on every even index.
        if (serverImages.size() == 4) {
            int left = 0;
            int top = 0;
            for (int i = 0; i < serverImages.size() && mMultiDraweeHolder.size() > i; i++) {
                Drawable drawable = mMultiDraweeHolder.get(i).getTopLevelDrawable();
                if (i % 2 == 0) {
                    left = 0;
                }
                if (drawable != null) {
                    drawable.setBounds(left, top, left + mDraweeSize, top + mDraweeSize);
                    drawable.draw(canvas);
                }
                left = left + mDraweeSize + mSpaceSize;
                // With four images only i=1 satisfies this test, so images 2 and 3 are drawn on
                // the second row.
                if (i % mColumnCount != 0 && i % 2 == 1) {
                    top = top + mDraweeSize + mSpaceSize;
                }
            }
        } else {

            int left = 0;
            int top = 0;
            for (int i = 0; i < serverImages.size() && mMultiDraweeHolder.size() > i; i++) {
                Drawable drawable = mMultiDraweeHolder.get(i).getTopLevelDrawable();
                // Row-major placement: left resets at each new row, and top advances after the
                // last column. With five images and 94 px cells and 9 px gaps, the images sit at x
                // 0, 103, 206 on the first row, then x 0, 103 with top 103.
                if (i % mColumnCount == 0) {
                    left = 0;
                }
                if (drawable != null) {
                    drawable.setBounds(left, top, left + mDraweeSize, top + mDraweeSize);
                    drawable.draw(canvas);
                }
                left = left + mDraweeSize + mSpaceSize;
                if (i % mColumnCount != 0 && i % mColumnCount == mColumnCount - 1) {
                    top = top + mDraweeSize + mSpaceSize;
                }
            }

        }
        // Measures only the time spent positioning and drawing the holder drawables in this pass.
        long time = System.currentTimeMillis() - startTime;
        drawnTimes++;
        drawnDuration += time;
    }

    /**
     * 获得图片在控件中的位置，由于改为自己绘制，实际上需要自己计算
     *
     * @param index 图片索引
     *
     * @return 图片坐标的Rect
     */
    private Rect getBoundsFromIndex(int index) {
        Rect bounds = new Rect();
        if (index >= 0) {
            // 4张图时按两列绘制
            int columnCount = serverImages.size() == 4 ? 2 : mColumnCount;
            int left = 0;
            int top = 0;
            // Walks the same row-major order as onDraw. An index at or past the list size leaves
            // the Rect empty.
            for (int i = 0; i < serverImages.size(); i++) {
                if (i % columnCount == 0) {
                    left = 0;
                }
                if (i == index) {
                    bounds.set(left, top, left + mDraweeSize, top + mDraweeSize);
                    break;
                }
                left = left + mDraweeSize + mSpaceSize;
                if (i % columnCount != 0 && i % columnCount == columnCount - 1) {
                    top = top + mDraweeSize + mSpaceSize;
                }
            }
        } else {
            //如果点击空白处，就全屏显示
            bounds.set(0, 0, 0 + getMeasuredWidth(), 0 + getMeasuredHeight());
        }
        return bounds;
    }

    /**
     * 通过点击位置落在哪个图片上，来获得点击了第几张图片
     *
     * @param x x坐标
     * @param y y坐标
     *
     * @return 图片索引
     */
    private int getIndexFromPoint(float x, float y) {
        int left = 0;
        int top = 0;

        // The four-image branch tests two columns and two rows. A point in a gap or outside the
        // grid returns -1.
        if (serverImages.size() == 4) {
            int columnNum = -1;
            int rowNum = -1;
            for (int i = 0; i < 2; i++) {
                left = i * mDraweeSize + i * mSpaceSize;
                if (x >= left && x < left + mDraweeSize) {
                    columnNum = i;
                }
            }
            if (columnNum < 0) return -1;
            for (int i = 0; i < 2; i++) {
                top = i * mDraweeSize + i * mSpaceSize;
                if (y >= top && y < top + mDraweeSize) {
                    rowNum = i;
                    break;
                }
            }
            if (rowNum < 0) return -1;
            // Converts row and column to the 2x2 row-major index: top row 0 and 1, bottom row 2
            // and 3.
            if (columnNum == 0) {
                if (rowNum == 0) {
                    return 0;
                } else {
                    return 2;
                }
            } else {
                if (rowNum == 0) {
                    return 1;
                } else {
                    return 3;
                }
            }
        } else {
            // Starts at 0, so an x that falls in a gap or past the last column counts as column 0,
            // and only y then decides whether a hit is reported.
            int columnNum = 0;
            int rowNum = -1;
            for (int i = 0; i < mColumnCount; i++) {
                left = i * mDraweeSize + i * mSpaceSize;
                if (x >= left && x < left + mDraweeSize) {
                    columnNum = i;
                }
            }
            // Ceiling division, so five images give (5 + 2) / 3 = 2 rows.
            int rowCount = (serverImages.size() + mColumnCount - 1) / mColumnCount;
            for (int i = 0; i < rowCount; i++) {
                top = i * mDraweeSize + i * mSpaceSize;
                if (y >= top && y < top + mDraweeSize) {
                    rowNum = i;
                    break;
                }
            }
            if (rowNum < 0) return -1;
            // For example, with 94 px cells and 9 px gaps, x=150 and y=120 give column 1 and row
            // 1, so index 4. That is valid with five images and becomes -1 with three.
            int index = rowNum * mColumnCount + columnNum;
            if (index >= serverImages.size()) {
                index = -1;
            }
            return index;
        }
    }


    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Accepting the holders' drawables lets the View process invalidation and scheduling
        // requests that come from them.
        return mMultiDraweeHolder.verifyDrawable(who) || super.verifyDrawable(who);
    }

    /**
     * Fresco只负责绑定到相关的drawable上，以及管理这个drawable，但是drawable原本的invalidate机制已经被Fresco替换了，
     * 所以当Fresco设置了drawable的callback之后，drawable调用invalidate的时候是会直接调用控件的invalidate。
     * 如果这里直接调用invalidate的话，会触发整个控件的重绘，所以传参数进去，只重绘单个drawable。
     *
     * @param who
     */
    @Override
    public void invalidateDrawable(Drawable who) {
        // Drawables are matched by identity against each holder's top-level drawable. A drawable
        // not owned by any holder causes no invalidation here.
        int index = -1;
        for (int i = 0; i < mMultiDraweeHolder.size(); i++) {
            Drawable drawable = mMultiDraweeHolder.get(i).getTopLevelDrawable();
            if (who == drawable) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            Rect drawableRect = getBoundsFromIndex(index);
            // Holders past the current image count get an empty Rect from getBoundsFromIndex, so
            // their invalidations are dropped.
            if (drawableRect.height() != 0 && drawableRect.width() != 0) {
                invalidate(drawableRect);
            }
        }
    }

    /**
     * This method converts dp unit to equivalent device specific value in pixels.
     *
     * @param context Context to get resources and device specific display metrics
     * @param dp      A value in dp (Device independent pixels) unit. Which we need to convert into pixels
     *
     * @return A float value to represent px equivalent to dp depending on device density
     */
    public float dipToPixels(Context context, float dp) {
        // For example, 3 dp at density 2.0 gives 6.0 px. init truncates the result to an int.
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }


}
