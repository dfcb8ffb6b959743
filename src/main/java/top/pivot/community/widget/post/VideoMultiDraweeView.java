/*
 * Draws up to nine image thumbnails as a grid on one View, with no child views, using Fresco
 * drawee holders. setImageUris trims the list to nine, gives each holder a controller for its
 * thumb_url and requests layout. onMeasure then derives the square cell size from the width for
 * three columns, and drawGrid places each holder's drawable. Exactly four images are drawn as a
 * 2x2 block of the same cell size. Taps are turned into an index by getIndexFromPoint and into a
 * rectangle by getBoundsFromIndex before they reach OnItemClickListener. The window attach and
 * detach callbacks forward to the holders so that image loading follows the view's lifecycle.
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

public class VideoMultiDraweeView extends View {
    public static final String TAG = VideoMultiDraweeView.class.getSimpleName();

    public static final boolean DBG = false;

    /**
     * This fixes how many holders init creates. The loops in setImageUris, attach and detach index
     * holders up to this count.
     */
    private static int MAX_DRAWEE_COUNT = 9;
    private static float ONE_IMAGE_ASPECT = 1.78f;

    /**
     * This is the cell edge in pixels. It is set only in onMeasure, so it is 0 until the first
     * measure pass.
     */
    private int mDraweeSize;
    private int mSpaceSize;
    private int mColumnCount = 3;

    MultiDraweeHolder<GenericDraweeHierarchy> mMultiDraweeHolder;

    /**
     * The measure, draw and hit-test code all read this list, so it must match the controllers
     * installed by setImageUris.
     */
    private List<ImageJson> serverImages = new ArrayList<>();
    private GestureDetector mGestureDetector;
    private OnItemClickListener mItemClickListener;

    /**
     * drawGrid counts its calls and adds their elapsed milliseconds here; setImageUris resets both
     * to 0.
     */
    private int drawnTimes, drawnDuration;


    public VideoMultiDraweeView(Context context) {
        super(context);
        init(context);
    }

    public VideoMultiDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoMultiDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }


    /**
     * Each build() call gives every holder its own hierarchy with a flat placeholder and failure
     * colour, centre crop and no fade. The callback makes each drawable's invalidations reach
     * invalidateDrawable.
     */
    private void init(Context context) {
        mSpaceSize = (int) dipToPixels(context, 3);
        GenericDraweeHierarchyBuilder builder =
                new GenericDraweeHierarchyBuilder(getResources())
                        .setPlaceholderImage(new ColorDrawable(context.getResources().getColor(R.color.image_placeholder)))
                        .setFailureImage(new ColorDrawable(context.getResources().getColor(R.color.image_placeholder)))
                        .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                        .setFadeDuration(0);
        mMultiDraweeHolder = new MultiDraweeHolder<>();
        for (int i = 0, numDrawees = MAX_DRAWEE_COUNT; i < numDrawees; i++) {
            DraweeHolder<GenericDraweeHierarchy> draweeHolder = DraweeHolder.create(builder.build(), context);
            draweeHolder.getTopLevelDrawable().setCallback(this);
            mMultiDraweeHolder.add(draweeHolder);
        }

        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            // Returning true for the down event lets the detector go on to report single taps and
            // long presses.
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                if (mItemClickListener != null) {
                    float downX = event.getX();
                    float downY = event.getY();
                    // The index is -1 for a tap in a gap or below the last image.
                    // getBoundsFromIndex then returns the whole view's rectangle.
                    int index = getIndexFromPoint(downX, downY);
                    mItemClickListener.onPicClick(index, getBoundsFromIndex(index));
                }
                return super.onSingleTapConfirmed(event);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mItemClickListener != null) {
                    mItemClickListener.onLongClick();
                }

            }

        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mGestureDetector != null) {
            // Every touch goes to the detector, so taps and long presses are the only gestures
            // handled.
            return mGestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    public interface OnItemClickListener {
        void onPicClick(int index, Rect rect);

        void onLongClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0, height = 0;

        int imageCount = serverImages.size();
        switch (imageCount) {
            default:
                width = MeasureSpec.getSize(widthMeasureSpec);
                // This subtracts the two gaps and splits the rest three ways. For example, width
                // 306 with 3px spacing gives a cell of (306-6)/3 = 100.
                width = (width - mSpaceSize * (mColumnCount - 1)) / mColumnCount;
                mDraweeSize = width;
                // This is the row count rounded up. Five images give 5/3 + 1 = 2 rows, so the
                // height is 100*2 + 3 = 203, and four images also give 2 rows.
                int itemCount = serverImages.size() / mColumnCount + (serverImages.size() % mColumnCount == 0 ? 0 : 1);
                height = itemCount == 0 ? 0 : (width) * itemCount + mSpaceSize * (itemCount - 1);
                break;
        }

        // The measured width is the full available width, not the width of the filled cells.
        width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    public void setImageUris(List<ImageJson> serverImageJsonList) {
        // Callbacks are cleared first so that holders for slots beyond the new list stay
        // disconnected; only the slots refilled below get the callback back.
        for (int i = 0; i < MAX_DRAWEE_COUNT; i++) {
            mMultiDraweeHolder.get(i).getTopLevelDrawable().setCallback(null);
        }
        drawnTimes = 0;
        drawnDuration = 0;
        this.serverImages = serverImageJsonList;

        // With an empty list no controllers change; layout alone collapses the height to 0, and
        // the draw loops run zero times.
        if (this.serverImages == null || this.serverImages.size() <= 0) {
            requestLayout();
            return;
        }

        if (this.serverImages.size() > MAX_DRAWEE_COUNT) {
            // subList is a view backed by the caller's list, not a copy.
            this.serverImages = this.serverImages.subList(0, MAX_DRAWEE_COUNT);
        }
        ResizeOptions options = new ResizeOptions((int) dipToPixels(getContext(), 100), (int) dipToPixels(getContext(), 100));

        for (int i = 0, serverImagesSize = this.serverImages.size(); i < serverImagesSize; i++) {
            ImageRequest request = null;
            if (i < this.serverImages.size()) {
                ImageJson imageJson = this.serverImages.get(i);
                String url = imageJson.thumb_url;
                if (mMultiDraweeHolder.size() <= i) {
                    break;
                }
                // An empty thumb_url gives a null request, so that slot's controller shows only
                // the placeholder.
                request = TextUtils.isEmpty(url) ? null : ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageJson.thumb_url))
                        .setProgressiveRenderingEnabled(false)
                        .build();
                GenericDraweeHierarchy hierarchy = mMultiDraweeHolder.get(i).getHierarchy();
                // The placeholder colour is read through SkinCompatResources on each bind so that
                // it follows the current skin.
                hierarchy.setPlaceholderImage(new ColorDrawable(SkinCompatResources.getInstance().getColor(R.color.image_placeholder)));

                hierarchy.setOverlayImage(new ImageOverlayDrawable(4));

            }
            BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFailure(String id, Throwable throwable) {
                }

                @Override
                public void onFinalImageSet(
                        String id,
                        ImageInfo imageInfo,
                        Animatable anim) {
                }
            };

            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setControllerListener(controllerListener)
                    .setOldController(mMultiDraweeHolder.get(i).getController())
                    .setTapToRetryEnabled(true)
                    .build();
            mMultiDraweeHolder.get(i).setController(controller);
            mMultiDraweeHolder.get(i).getTopLevelDrawable().setCallback(this);

        }
        requestLayout();
    }


    /**
     * onAttachedToWindow and onStartTemporaryDetach pair with onDetachedFromWindow and
     * onFinishTemporaryDetach, so the holders are attached exactly while the view is shown.
     */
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

    void attach() {
        // All nine callbacks are restored here, including those cleared by setImageUris for unused
        // slots.
        for (int i = 0; i < MAX_DRAWEE_COUNT; i++) {
            mMultiDraweeHolder.get(i).getTopLevelDrawable().setCallback(this);
        }
        mMultiDraweeHolder.onAttach();
    }

    void detach() {
        for (int i = 0; i < MAX_DRAWEE_COUNT; i++) {
            mMultiDraweeHolder.get(i).getTopLevelDrawable().setCallback(null);
        }
        mMultiDraweeHolder.onDetach();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing is skipped until measurement has given the view some size.
        if (getMeasuredWidth() == 0 && getMeasuredHeight() == 0) {
            return;
        }
        drawGrid(canvas);
    }

    private void drawGrid(Canvas canvas) {
        long startTime, endTime;
        startTime = System.currentTimeMillis();
        super.onDraw(canvas);
        if (serverImages.size() == 4) {
            // four images are laid out as a 2x2 grid
            int top = 0, left = 0;
            for (int i = 0, mDrawee = serverImages.size(); i < mDrawee && mMultiDraweeHolder.size() > i; i++) {
                Drawable drawable = mMultiDraweeHolder.get(i).getTopLevelDrawable();
                int index;
                // index is the column in the 2x2 block. Tracing cells d and gap s: i=0 at (0,0),
                // i=1 at (d+s,0), then top moves to d+s; i=2 at (0,d+s) and i=3 at (d+s,d+s).
                index = i % 2;
                if (index == 0) {
                    left = 0;
                }
                if (drawable != null) {
                    drawable.setBounds(left, top, left + mDraweeSize, top + mDraweeSize);
                    drawable.draw(canvas);
                }
                left += mDraweeSize + mSpaceSize;
                // This is true only at i=1: at i=3, i % 3 is 0, so top does not advance again
                // after the last cell.
                if (i % mColumnCount != 0 && index == 1) {
                    top += mDraweeSize + mSpaceSize;
                }
            }
        } else {
            int top = 0, left = 0;
            for (int i = 0, mDrawee = serverImages.size(); i < mDrawee && mMultiDraweeHolder.size() > i; i++) {
                Drawable drawable = mMultiDraweeHolder.get(i).getTopLevelDrawable();
                // left resets at the start of each row of three, and top advances after the third
                // cell (i % 3 == 2).
                if (i % mColumnCount == 0) {
                    left = 0;
                }
                if (drawable != null) {
                    drawable.setBounds(left, top, left + mDraweeSize, top + mDraweeSize);
                    drawable.draw(canvas);
                }
                left += mDraweeSize + mSpaceSize;
                if (i % mColumnCount != 0 && i % mColumnCount == mColumnCount - 1) {
                    top += mDraweeSize + mSpaceSize;
                }
            }
        }
        endTime = System.currentTimeMillis();
        drawnTimes++;
        drawnDuration += (endTime - startTime);
    }

    /**
     * This repeats the three-column walk of drawGrid for every image count, including four. An
     * index past the list yields an empty rectangle, and a negative index yields the full measured
     * view.
     */
    private Rect getBoundsFromIndex(int index) {
        Rect rect = new Rect();

        if (index >= 0) {
            int top = 0, left = 0;
            for (int i = 0, mDrawee = serverImages.size(); i < mDrawee; i++) {
                if (i % mColumnCount == 0) {
                    left = 0;
                }
                if (i == index) {
                    rect.set(left, top, left + mDraweeSize, top + mDraweeSize);
                    return rect;
                }
                left += mDraweeSize + mSpaceSize;
                if (i % mColumnCount != 0 && i % mColumnCount == mColumnCount - 1) {
                    top += mDraweeSize + mSpaceSize;
                }
            }
        } else {
            rect.set(0, 0, 0 + getMeasuredWidth(), 0 + getMeasuredHeight());
        }
        return rect;
    }

    private int getIndexFromPoint(float downX, float downY) {
        if (serverImages.size() == 4) {
            int x = -1, y = -1;
            for (int i = 0; i < 2; i++) {
                // The 2x2 case checks only two columns and two rows. For example, with cell 100
                // and gap 3, x=150 falls in [103,203), giving column 1, and y=50 gives row 0, so
                // the index is 1.
                int lastSize = i * mDraweeSize + i * mSpaceSize;
                if (downX >= lastSize && downX < lastSize + mDraweeSize) {
                    x = i;
                }
            }
            if (x < 0) return -1;
            for (int i = 0; i < 2; i++) {
                int lastSize = i * mDraweeSize + i * mSpaceSize;
                if (downY >= lastSize && downY < lastSize + mDraweeSize) {
                    y = i;
                    break;
                }
            }
            if (y < 0) return -1;
            if (x == 0) {
                if (y == 0) {
                    return 0;
                }else {
                    return 2;
                }
            }else {
                if (y == 0) {
                    return 1;
                }else {
                    return 3;
                }
            }
        }else {
            // x starts at 0, so a touch in a horizontal gap counts as column 0. Only a missed row
            // returns -1.
            int x = 0, y = -1;
            for (int i = 0; i < mColumnCount; i++) {
                int lastSize = i * mDraweeSize + i * mSpaceSize;
                if (downX >= lastSize && downX < lastSize + mDraweeSize) {
                    x = i;
                }
            }
            int rowCount = (serverImages.size() + mColumnCount - 1) / mColumnCount;
            for (int i = 0; i < rowCount; i++) {
                int lastSize = i * mDraweeSize + i * mSpaceSize;
                if (downY >= lastSize && downY < lastSize + mDraweeSize) {
                    y = i;
                    break;
                }
            }
            if (y < 0) return -1;
            // With five images, a touch at (250,150) gives column 2 and row 1, so the index is 5;
            // that is at least the size, so the result is -1.
            int index = y * mColumnCount + x;
            if (index >= serverImages.size()) {
                return -1;
            }
            return index;
        }

    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Without this, the View would ignore invalidation and scheduling requests from the
        // holders' drawables.
        return mMultiDraweeHolder.verifyDrawable(who) || super.verifyDrawable(who);
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // Only the cell of the changed drawable is redrawn. A holder with no laid-out cell gets
        // zero-size bounds and is skipped, and super is not called.
        int index = -1;
        for (int i = 0, draweeSize = mMultiDraweeHolder.size(); i < draweeSize; i++) {
            if (who == mMultiDraweeHolder.get(i).getTopLevelDrawable()) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            Rect bounds = getBoundsFromIndex(index);
            if (bounds.height() != 0 && bounds.width() != 0) {
                invalidate(bounds);
            }
        }
    }

    public float dipToPixels(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // This converts using the display density. For example, 3dp at density 2.0 is 6px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }
}
