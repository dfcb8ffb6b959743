/*
 * Draws up to nine remote images, loaded through Fresco, inside one custom View. A single image
 * fills the width at a height taken from its aspect ratio, and two or more are laid out as a grid
 * of square cells. setImageUris picks the column count, builds one image request and controller
 * per holder slot, then requests layout. onMeasure derives the view height and cell size from the
 * image count, and onDraw and getBoundsFromIndex walk the cells in the same row order. Touches go
 * through a GestureDetector that maps a point to a cell and reports taps and long presses to the
 * listener.
 */
package top.pivot.community.widget.post;

import android.content.Context;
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
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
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
import top.pivot.community.utils.UIUtils;

public class ResizeMultiDraweeView extends View {
    public static final String TAG = ResizeMultiDraweeView.class.getSimpleName();
    public static final boolean DBG = false;
    /**
     * Number of drawee slots created in init; images beyond this count are neither loaded nor
     * drawn.
     */
    private static int MAX_DRAWEE_COUNT = 9;
    /**
     * Width-to-height threshold for a single image. Wider images keep their own ratio, and
     * narrower ones get the fixed height viewWidth / 0.75.
     */
    private static float ONE_IMAGE_ASPECT = 0.75f;
    MultiDraweeHolder<GenericDraweeHierarchy> mMultiDraweeHolder;
    /**
     * Gap between cells, given in dp here and converted once to pixels in init.
     */
    private int mSpaceSize = 2;
    /**
     * Set by setImageUris: equal to the image count up to 3, 2 for exactly 4 images, otherwise 3.
     */
    private int mColumnCount = 3;
    /**
     * Side of one grid cell in pixels, set in onMeasure; for a single image it holds viewWidth
     * instead.
     */
    private int mDraweeSize;
    private List<ImageJson> serverImages = new ArrayList<>();
    private OnItemClickListener mItemClickListener;
    private GestureDetector mGestureDetector;
    /**
     * drawnTimes and drawnDuration count onDraw calls and their total milliseconds since the last
     * setImageUris.
     */
    private int drawnTimes;
    private int drawnDuration;

    public ResizeMultiDraweeView(Context context) {
        super(context);
        init(context);
    }

    public ResizeMultiDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ResizeMultiDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    private void init(Context context) {
        // Example: at display density 3 the 2 dp gap becomes 6.0, truncated to 6 px.
        mSpaceSize = (int) dipToPixels(context, mSpaceSize);

        // One builder serves every slot. Each build() makes a separate hierarchy with center crop,
        // no fade and a skin-aware placeholder color.
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setFadeDuration(0)
                .setPlaceholderImage(new ColorDrawable(SkinCompatResources.getInstance().getColor(R.color.image_placeholder)));
        MultiDraweeHolder<GenericDraweeHierarchy> holder = new MultiDraweeHolder<>();
        for (int i = 0; i < MAX_DRAWEE_COUNT; i++) {
            DraweeHolder<GenericDraweeHierarchy> draweeHolder;
            draweeHolder = DraweeHolder.create(builder.build(), context);
            // With this view as callback, a drawable's invalidations reach invalidateDrawable
            // below.
            draweeHolder.getTopLevelDrawable().setCallback(ResizeMultiDraweeView.this);
            holder.add(draweeHolder);
        }

        mMultiDraweeHolder = holder;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            // Set by onDown for the current gesture and read by onLongPress, so a long press
            // outside every cell is ignored.
            boolean isValid;

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mItemClickListener != null) {
                    // With one image the whole view counts as cell 0, so the touch point is not
                    // needed.
                    if (serverImages.size() == 1) {
                        mItemClickListener.onPicClick(0, getBoundsFromIndex(0));
                    } else {
                        float x = e.getX();
                        float y = e.getY();
                        int i = getIndexFromPoint(x, y);
                        mItemClickListener.onPicClick(i, getBoundsFromIndex(i));
                    }
                    return true;
                }
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning false for a point outside every cell makes onTouchEvent return false
                // for the down event, so the view does not take the rest of that gesture.
                isValid = getIndexFromPoint(e.getX(), e.getY()) >= 0;
                return isValid;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return super.onFling(e1, e2, velocityX, velocityY);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mItemClickListener != null && isValid) {
                    mItemClickListener.onLongClick();
                }
            }
        });

        // Single-image sizes are based on the screen width rather than the measured width.
        // Example: a 1080 px screen gives viewWidth 1080 and a fixed viewHeight of 1080 / 0.75 =
        // 1440.
        viewWidth = UIUtils.getScreenWidth();
        viewHeight = (int) (viewWidth / ONE_IMAGE_ASPECT);
    }

    /**
     * All touches go to the gesture detector; the superclass handling is used only when the
     * detector is missing.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (mGestureDetector != null) {
            return mGestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        System.currentTimeMillis();

        // The measured width is always the given width size, whatever the mode, and only the
        // height depends on the image count. Example with width 1080 and gap 6: two images give
        // cell and height 537, three give 356, four give 537 cells in a 1080 square, five or six
        // give 356 cells and height 356 * 2 + 6 = 718, seven or more give 356 cells and height
        // 1080.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = 0;

        int imageSize = serverImages.size();
        if (imageSize == 1) {
            heightSize = getViewHeight(serverImages.get(0));
            mDraweeSize = getViewWidth(serverImages.get(0));
        } else if (imageSize == 2) {
            heightSize = (widthSize - mSpaceSize) / 2;
            mDraweeSize = heightSize;
        } else if (imageSize == 3) {
            heightSize = (widthSize - mSpaceSize * 2) / 3;
            mDraweeSize = heightSize;
        } else if (imageSize == 4) {
            mDraweeSize = (widthSize - mSpaceSize) / 2;
            heightSize = widthSize;
        } else if (imageSize <= 6) {
            heightSize = (widthSize - mSpaceSize * 2) / 3 * 2 + mSpaceSize;
            mDraweeSize = (widthSize - mSpaceSize * 2) / 3;
        } else if (imageSize >= 7) {
            mDraweeSize = (widthSize - mSpaceSize * 2) / 3;
            heightSize = widthSize;
        }
        setMeasuredDimension(widthSize, heightSize);
        System.currentTimeMillis();
    }

    /**
     * 获取单张图片的尺寸
     */
    private int getImageSize(int imageSize) {
        // Cell side used to resize decoded images, computed from the screen width rather than the
        // measured width. For 2 or 4 images it is half the width minus one gap; for any other
        // count it is a third of the width minus two gaps.
        if (imageSize == 2) {
            return (viewWidth - mSpaceSize) / 2;
        } else if (imageSize == 3) {
            return (viewWidth - mSpaceSize * 2) / 3;
        } else if (imageSize == 4) {
            return (viewWidth - mSpaceSize) / 2;
        } else if (imageSize <= 6) {
            return (viewWidth - mSpaceSize * 2) / 3;
        } else if (imageSize >= 7) {
            return (viewWidth - mSpaceSize * 2) / 3;
        } else {
            return (viewWidth - mSpaceSize) / 2;
        }
    }

    int viewWidth;

    private int getViewWidth(ImageJson imageJson) {
        return viewWidth;
    }

    /**
     * viewHeight 的取值，判断图片宽高比是否大于一个固定比例，如果大于，按屏幕宽度等比计算高度；否则使用固定比例高度
     */
    int viewHeight;

    /**
     * Example with viewWidth 1080: a 1000 x 800 image has ratio 1.25 > 0.75 and gets 800 / 1000 *
     * 1080 = 864. A 600 x 1200 image has ratio 0.5 and gets the fixed 1440. A zero height skips
     * the division and also takes the fixed height.
     */
    private int getViewHeight(ImageJson imageJson) {
        int itemHeight;
        if (imageJson.h == 0) {
            itemHeight = viewHeight;
        } else {
            float aspect = (float) imageJson.w / imageJson.h;//宽高比
            if (aspect > ONE_IMAGE_ASPECT) {
                //宽高比较大，则宽撑满屏幕宽度，高等比缩放
                itemHeight = (int) ((float) imageJson.h / imageJson.w * viewWidth);
            } else {
                itemHeight = viewHeight;
            }
        }

        return itemHeight;
    }

    /**
     * The given list itself is kept, not copied, so later changes to it change what is measured,
     * drawn and hit-tested.
     */
    public void setImageUris(List<ImageJson> serverImages) {
        int imgSize = serverImages.size();
        // Example: 2 images give 2 columns, 4 give 2, 5 to 9 give 3, and an empty list gives 0.
        if (imgSize <= 3) {
            mColumnCount = imgSize;
        } else if (imgSize == 4) {
            mColumnCount = 2;
        } else {
            mColumnCount = 3;
        }

        // Callbacks of all slots are cleared first, so slots the new list does not reach stay
        // silent. Their old controllers remain but are not drawn.
        for (int i = 0; i < MAX_DRAWEE_COUNT; i++) {
            mMultiDraweeHolder.get(i).getTopLevelDrawable().setCallback(null);
        }

        drawnTimes = 0;
        drawnDuration = 0;
        this.serverImages = serverImages;
        if (!this.serverImages.isEmpty()) {
            AbstractDraweeController controller;
            for (int i = 0; i < this.serverImages.size(); i++) {
                ImageRequest imageRequest = null;
                if (i < this.serverImages.size()) {
                    ImageJson uri = this.serverImages.get(i);
                    // An image without a thumbnail URL leaves its slot empty; later images are
                    // still set.
                    if (TextUtils.isEmpty(uri.thumb_url)) {
                        if (i < mMultiDraweeHolder.size()) {
                            mMultiDraweeHolder.get(i).setController(null);
                            mMultiDraweeHolder.get(i).getHierarchy().reset();
                            mMultiDraweeHolder.get(i).getHierarchy().setOverlayImage(null);
                        }
                        continue;
                    }
                    // One image is requested from its view URL, resized to screen width by its
                    // computed height. In a grid a GIF uses its thumbnail URL and any other image
                    // its view URL, both resized to a square cell.
                    if (this.serverImages.size() == 1) {
                        ResizeOptions options = new ResizeOptions(getViewWidth(serverImages.get(0)), getViewHeight(serverImages.get(0)));
                        imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri.view_Url)).setProgressiveRenderingEnabled(false).setResizeOptions(options).build();
                    } else {
                        ResizeOptions options = new ResizeOptions(getImageSize(this.serverImages.size()), getImageSize(this.serverImages.size()));
                        if (uri.isGif()) {
                            imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri.thumb_url)).setProgressiveRenderingEnabled(false).setResizeOptions(options).build();
                        } else {
                            imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri.view_Url)).setProgressiveRenderingEnabled(false).setResizeOptions(options).build();
                        }
                    }

                    // An image past the last slot ends the loop, so at most nine are loaded.
                    if (mMultiDraweeHolder.size() <= i) {
                        break;
                    }
                    GenericDraweeHierarchy hierarchy = mMultiDraweeHolder.get(i).getHierarchy();
                    hierarchy.setPlaceholderImage(new ColorDrawable(SkinCompatResources.getInstance().getColor(R.color.image_placeholder)));
                    // The overlay is replaced on every call, so a slot that switches between GIF
                    // and still image gets the matching overlay type.
                    int type = uri.isGif() ? 2 : 0;

                    ImageOverlayDrawable foregroundDrawable = new ImageOverlayDrawable(type);
                    hierarchy.setOverlayImage(foregroundDrawable);
                }
                BaseControllerListener listener = new BaseControllerListener<ImageInfo>() {

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                    }

                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    }
                };
                // setOldController lets Fresco reuse the slot's current controller where it can,
                // instead of starting from a fresh one.
                controller = ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                        .setImageRequest(imageRequest))
                        .setControllerListener(listener)
                        .setOldController(mMultiDraweeHolder.get(i).getController())
                        .setTapToRetryEnabled(true)
                        .build();

                mMultiDraweeHolder.get(i).setController(controller);
                // Restoring the callback after the controller is set lets this slot's loading and
                // final image invalidate the view again.
                mMultiDraweeHolder.get(i).getTopLevelDrawable().setCallback(this);
            }
        }

        // The image count changes the measured height, so a layout pass is requested rather than
        // only a redraw.
        requestLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detach();
    }

    /**
     * Temporary detach releases the slots and temporary reattach restores them, the same as a full
     * detach and attach.
     */
    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        detach();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        attach();
    }

    /**
     * This restores the drawable callbacks cleared by detach for the slots in use.
     */
    void attach() {
        for (int i = 0; i < serverImages.size() && i < MAX_DRAWEE_COUNT; i++) {
            mMultiDraweeHolder.get(i).getTopLevelDrawable().setCallback(this);
        }
        mMultiDraweeHolder.onAttach();
    }

    /**
     * Clears callbacks on all nine slots, not only the used ones, and then tells the holders they
     * are detached.
     */
    void detach() {
        for (int i = 0; i < MAX_DRAWEE_COUNT; i++) {
            mMultiDraweeHolder.get(i).getTopLevelDrawable().setCallback(null);
        }
        mMultiDraweeHolder.onDetach();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before the first measure pass.
        if (getMeasuredWidth() == 0 && getMeasuredHeight() == 0) {
            return;
        }

        long start = System.currentTimeMillis();
        super.onDraw(canvas);
        // A single image is drawn from the top left corner at screen width and its computed
        // height, independent of mDraweeSize.
        if (serverImages.size() == 1) {
            Drawable drawable = mMultiDraweeHolder.get(0).getTopLevelDrawable();
            if (drawable != null) {
                drawable.setBounds(
                        0,
                        0,
                        getViewWidth(serverImages.get(0)),
                        getViewHeight(serverImages.get(0))
                );
                drawable.draw(canvas);
            }
        } else {
            // Example with 5 images, 3 columns, cell 356 and gap 6: images 0 to 2 go at x 0, 362
            // and 724 on row 0. The row then moves to y 362, and images 3 and 4 go at x 0 and 362.
            int column = 0;
            int row = 0;
            for (int i = 0; i < serverImages.size() && mMultiDraweeHolder.size() > i; i++) {
                Drawable drawable = mMultiDraweeHolder.get(i).getTopLevelDrawable();
                if (i % mColumnCount == 0) {
                    column = 0;
                }
                if (drawable != null) {
                    drawable.setBounds(
                            column,
                            row,
                            column + mDraweeSize,
                            row + mDraweeSize
                    );
                    drawable.draw(canvas);
                }
                column += mDraweeSize + mSpaceSize;
                // the last cell of a row moves on to the next row
                if (i % mColumnCount != 0 && (i % mColumnCount == mColumnCount - 1)) {
                    row += mDraweeSize + mSpaceSize;
                }
            }
        }
        long end = (System.currentTimeMillis());
        drawnTimes++;
        drawnDuration += (int) (end - start);
    }

    public interface OnItemClickListener {
        /**
         * index is the cell found from the touch point, and rect is that cell's bounds inside this
         * view.
         */
        void onPicClick(int index, Rect rect);

        void onLongClick();
    }

    /**
     * Repeats onDraw's cell walk to return one cell's rectangle in view coordinates. A negative
     * index, or any index when only one image is set, yields the whole measured area. With two or
     * more images, an index at or past the image count yields an empty rectangle.
     */
    public Rect getBoundsFromIndex(int index) {
        Rect rect = new Rect();
        if (index >= 0) {
            int column = 0;
            int row = 0;
            for (int i = 0; i < serverImages.size(); i++) {
                if (i % mColumnCount == 0) {
                    column = 0;
                }
                if (serverImages.size() == 1) {
                    rect.set(
                            column,
                            row,
                            column + getMeasuredWidth(),
                            row + getMeasuredHeight()
                    );
                    return rect;
                } else if (i == index) {
                    rect.set(
                            column,
                            row,
                            column + mDraweeSize,
                            row + mDraweeSize
                    );
                    return rect;
                }
                column += mDraweeSize + mSpaceSize;
                if (i % mColumnCount != 0 && (i % mColumnCount == mColumnCount - 1)) {
                    row += mDraweeSize + mSpaceSize;
                }
            }
            return rect;
        } else {
            rect.set(
                    0,
                    0,
                    0 + getMeasuredWidth(),
                    0 + getMeasuredHeight()
            );
            return rect;
        }
    }

    /**
     * Maps a touch point to a cell index, or -1 when the point lies in a gap between rows, below
     * the last row, or on an empty spot in a short last row.
     */
    private int getIndexFromPoint(float x, float y) {
        if (serverImages.size() == 1) {
            return 0;
        }
        int xindex = 0;
        int yindex = 0;
        // A point in a column gap, or right of the last column, keeps xindex 0 and maps to the
        // row's first column. Example with cell 356 and gap 6: x = 358 lies in the first gap.
        for (int i = 0; i < mColumnCount; i++) {
            float start = (i * mDraweeSize + i * mSpaceSize);
            float end = start + mDraweeSize;
            if (x >= start && x < end) {
                xindex = i;
            }
        }
        // without a hit, yindex ends past the last row
        for (; yindex < Math.ceil(serverImages.size() * 1.0f / 3); yindex++) {
            float start = (yindex * mDraweeSize + yindex * mSpaceSize);
            float end = start + mDraweeSize;
            if (y >= start && y < end) {
                break;
            }
        }

        // Example with 5 images, cell 356 and gap 6: point (400, 400) gives column 1 and row 1, so
        // index 4. Point (400, 800) matches neither of the 2 rows, so yindex ends at 2, and index
        // 7 becomes -1.
        int index = yindex * mColumnCount + xindex;
        if (index >= serverImages.size()) {
            index = -1;
        }
        return index;
    }

    /**
     * Drawables owned by the holders must be accepted here, or the view ignores their scheduling
     * and invalidation requests.
     */
    @Override
    protected boolean verifyDrawable(Drawable who) {
        return mMultiDraweeHolder.verifyDrawable(who) || super
                .verifyDrawable(who);
    }

    /**
     * Redraws only the cell whose drawable changed. A drawable from no slot is ignored rather than
     * passed to the superclass. A slot whose rectangle is empty, such as one past the image count,
     * causes no redraw.
     */
    @Override
    public void invalidateDrawable(Drawable drawable) {
        int index = -1;
        for (int i = 0; i < mMultiDraweeHolder.size(); i++) {
            if (drawable == mMultiDraweeHolder.get(i).getTopLevelDrawable()) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            Rect rect = getBoundsFromIndex(index);
            if (rect.height() != 0 && rect.width() != 0) {
                invalidate(rect);
            }
        }
    }

    public float dipToPixels(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }
}
