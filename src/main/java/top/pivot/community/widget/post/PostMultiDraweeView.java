/*
 * Draws up to nine remote images as a grid inside one View, giving each slot its own Fresco
 * DraweeHolder rather than a child view. setImageUris builds a request per image, binds it to the
 * holder at the same index and asks for a new layout. onMeasure sizes the view from the image
 * count and sets the cell size; onDraw then places each holder's top-level drawable: one image
 * fills the view, four form a 2x2 grid, any other count uses three columns. Taps are turned into
 * an index and rectangle with that same geometry, and drawable callbacks plus holder attach state
 * follow the window lifecycle hooks.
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

public class PostMultiDraweeView extends View {
    public static final boolean DBG = false;
    public static final String TAG = PostMultiDraweeView.class.getSimpleName();

    /**
     * Column count of the grid for any image count other than one or four.
     */
    private int mColumnCount = 3;
    // Max drawee count
    private static int MAX_DRAWEE_COUNT = 9;
    // One image aspect
    private static float ONE_IMAGE_ASPECT = 1.33F;

    /**
     * Images currently bound, capped at nine by setImageUris; its size picks the layout in
     * onMeasure, onDraw, getBoundsFromIndex and getIndexFromPoint.
     */
    private List<ImageJson> serverImages = new ArrayList<>();
    /**
     * Screen width minus 30dp, with viewHeight derived from it at the 1.33 aspect; both are set
     * once in init.
     */
    int viewWidth;
    int viewHeight;
    /**
     * Side of one square cell in pixels, set by onMeasure only when there is more than one image;
     * drawing and hit testing read it.
     */
    private int mDraweeSize;
    /**
     * Gap between cells, 2dp converted to pixels in init.
     */
    private int mSpaceSize;

    private GestureDetector mGestureDetector;

    /**
     * Holds exactly MAX_DRAWEE_COUNT holders created in init; holder i shows serverImages index i.
     */
    MultiDraweeHolder<GenericDraweeHierarchy> mMultiDraweeHolder;

    private OnItemClickListener mItemClickListener;

    /**
     * Number of onDraw passes and their summed milliseconds, both reset to 0 on every setImageUris
     * call.
     */
    private int drawnTimes, drawnDuration;

    public interface OnItemClickListener {
        void onPicClick(int index, Rect imageBound);
        void onLongClick();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public PostMultiDraweeView(Context context) {
        super(context);
        init(context);
    }

    public PostMultiDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PostMultiDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mSpaceSize = (int) dipToPixels(context, 2);
        int palaceholderColor = context.getResources().getColor(R.color.image_placeholder);
        // Placeholder and failure use the same flat color, and fade is 0 so a loaded image
        // replaces the placeholder at once; each build() below yields a separate hierarchy per
        // slot.
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources())
                .setPlaceholderImage(new ColorDrawable(palaceholderColor))
                .setFailureImage(new ColorDrawable(palaceholderColor))
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setFadeDuration(0);

        mMultiDraweeHolder = new MultiDraweeHolder<>();
        // Add drawee to view
        for (int i = 0; i < MAX_DRAWEE_COUNT; i++) {
            GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) builder.build();
            DraweeHolder<GenericDraweeHierarchy> draweeHolder = DraweeHolder.create(hierarchy, context);

            Drawable drawable = draweeHolder.getTopLevelDrawable();
            // Routes this drawable's invalidations to invalidateDrawable, so only its own cell is
            // repainted.
            drawable.setCallback(this);

            mMultiDraweeHolder.add(draweeHolder);
        }

        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mItemClickListener != null) {
                    float x = e.getX();
                    float y = e.getY();
                    // The index can be -1 for a tap outside any cell; getBoundsFromIndex then
                    // returns the whole view's bounds.
                    int targetIndex = getIndexFromPoint(x, y);
                    mItemClickListener.onPicClick(targetIndex, getBoundsFromIndex(targetIndex));
                }

                return super.onSingleTapConfirmed(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mItemClickListener != null) {
                    mItemClickListener.onLongClick();
                }
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector see the rest of the gesture, which
                // single-tap and long-press detection need.
                return true;
            }
        });
        viewWidth = (UIUtils.getScreenWidth() - UIUtils.dpToPx(30));
        viewHeight = (int) (viewWidth / ONE_IMAGE_ASPECT);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mGestureDetector != null) {
            // All touch handling goes through the detector, so its result decides whether this
            // view consumes the event.
            return mGestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken from the spec whatever its mode, so the parent decides the width.
        int width = MeasureSpec.getSize(widthMeasureSpec);


        int height;
        if (serverImages.size() == 1) {
            // One image gets height width / 1.33, rounded: a width of 1000 gives 751.88 + 0.5,
            // cast to 752.
            height = (int) (MeasureSpec.getSize(widthMeasureSpec) * 1f / ONE_IMAGE_ASPECT + 0.5f);
        } else {
            // Cells are always sized for three columns, so four images form a 2x2 block of
            // one-third-width cells. Width 1000 with a 4px gap gives (1000 - 8) / 3 = 330.
            mDraweeSize = ((MeasureSpec.getSize(widthMeasureSpec)) - mSpaceSize * (mColumnCount - 1)) / mColumnCount;
            int rows = serverImages.size() / mColumnCount
                    + ((serverImages.size() % mColumnCount == 0) ? 0 : 1);
            // Rows are the image count divided by the column count, rounded up. Five images give 2
            // rows, so with 330px cells and a 4px gap the height is 2 * 330 + 4 = 664.
            height = mDraweeSize * rows + mSpaceSize * (rows - 1);
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Full width for images wider than 1.33, otherwise the width matching viewHeight, at least
     * 9/21 of viewHeight, and half the width past a 7:3 height-to-width ratio. With viewWidth 1000
     * and viewHeight 751, a 300x600 image gives 375, and a 100x400 image gives 187, then 321, then
     * 500.
     */
    private int getViewWidth(ImageJson json) {
        if (json.w == 0) {
            return viewWidth;
        } else {
            int width = (float) json.w / json.h > ONE_IMAGE_ASPECT ? viewWidth : (int) ((float) json.w / json.h * (float) viewHeight);
            if (width < viewHeight * 9f / 21f) {
                width = (int) (viewHeight * 9f / 21f);
            }

            if ((float) json.h / json.w > (7f / 3f)) {
                width = viewWidth / 2;
            }
            return width;
        }
    }

    /**
     * Wide images get viewWidth scaled by h/w: an 800x400 image at viewWidth 1000 gives 500. Other
     * images get viewHeight, and so does w 0 with h above 0, since w/h is then 0.
     */
    private int getViewHeight(ImageJson json) {
        if (json.h == 0) {
            return viewHeight;
        } else {
            return (float) json.w / json.h > ONE_IMAGE_ASPECT ? (int) ((float) json.h / json.w * (float) viewWidth) : viewHeight;
        }
    }

    public void setImageUris(List<ImageJson> uris) {
        // detach all drawees before rebinding them to this view
        for (int i = 0; i < MAX_DRAWEE_COUNT; i++) {
            // Clearing every callback first means a slot left over from an earlier, longer list
            // cannot invalidate this view; only indices rebound below get the callback back.
            Drawable drawable = mMultiDraweeHolder.get(i).getTopLevelDrawable();
            drawable.setCallback(null);
        }

        drawnTimes = 0;
        drawnDuration = 0;

        // A null list is treated as empty; a longer list is cut to its first nine entries with
        // subList, which stays backed by the caller's list.
        serverImages = uris != null ? uris : new ArrayList<ImageJson>();
        if (serverImages.size() > 0) {
            if (serverImages.size() > MAX_DRAWEE_COUNT)
                serverImages = serverImages.subList(0, MAX_DRAWEE_COUNT);
            int w = (int) dipToPixels(getContext(), 100);
            int h = (int) dipToPixels(getContext(), 100);
            ResizeOptions resizeOptions = new ResizeOptions(w, h);
            for (int i = 0; i < serverImages.size(); i++) {
                ImageRequest request = null;
                if (i < serverImages.size()) {
                    ImageJson json = serverImages.get(i);

                    // An empty thumb_url binds this drawee with no request, so it shows the
                    // failure image and binding goes on with the next index.
                    // A single image loads view_Url unless it is taller than 7:3, where the
                    // thumbnail is used. With w 0 and h above 0, h/w is infinite, so the thumbnail
                    // is picked.
                    if (TextUtils.isEmpty(json.thumb_url)) {
                        request = null;
                    } else if (i == 0 && serverImages.size() == 1) {
                        if ((float) serverImages.get(0).h / serverImages.get(0).w > 7f / 3f) {
                            request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(json.thumb_url)).setProgressiveRenderingEnabled(false).build();
                        } else {
                            request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(json.view_Url)).setProgressiveRenderingEnabled(false).build();
                        }
                    } else {
                        request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(json.thumb_url)).setProgressiveRenderingEnabled(false).build();
                    }


                    if (mMultiDraweeHolder.size() <= i) {
                        break;
                    }
                    GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) mMultiDraweeHolder.get(i).getHierarchy();
                    // The placeholder color is read again from the skin resources on each bind, so
                    // the current skin applies.
                    hierarchy.setPlaceholderImage(new ColorDrawable(SkinCompatResources.getInstance().getColor(R.color.image_placeholder)));
                    // overlay type: 2 for gif, 1 for long image, 0 for none
                    int overlayType = json.isGif() ? 2 : 0;
                    // A tall image shows the long-image overlay even when it is a GIF. With w and
                    // h both 0 the ratio is NaN, the comparison fails, and the GIF-or-none choice
                    // stays.
                    overlayType = (float) json.h / json.w > 7f / 3f ? 1 : overlayType;
                    hierarchy.setOverlayImage(new ImageOverlayDrawable(overlayType));
                }

                BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                    }
                };

                PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();

                // Passing the old controller lets Fresco reuse it for the same slot. A null
                // request gives a controller that loads nothing.
                AbstractDraweeController controller = builder
                        .setImageRequest(request)
                        .setControllerListener(listener)
                        .setOldController(mMultiDraweeHolder.get(i).getController())
                        .setTapToRetryEnabled(true)
                        .build();

                mMultiDraweeHolder.get(i).setController(controller);

                Drawable drawable = mMultiDraweeHolder.get(i).getTopLevelDrawable();
                drawable.setCallback(this);
            }

        }
        // The measured height depends on the image count, so a layout pass is needed after every
        // bind.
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
        // Only slots that have a bound image get the callback back; the rest stay silent until the
        // next bind.
        for (int i = 0; i < serverImages.size() && i < MAX_DRAWEE_COUNT; i++) {
            mMultiDraweeHolder.get(i).getTopLevelDrawable().setCallback(this);
        }
        mMultiDraweeHolder.onAttach();
    }

    void detach() {
        // detach all drawees in case binding between drawee & view
        for (int i = 0; i < MAX_DRAWEE_COUNT; i++) {
            // All nine callbacks are cleared whatever the image count, so no drawee can invalidate
            // a detached view.
            Drawable drawable = mMultiDraweeHolder.get(i).getTopLevelDrawable();
            drawable.setCallback(null);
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
        int left = 0, top = 0;
        for (int i = 0; i < serverImages.size() && mMultiDraweeHolder.size() > i; i++) {
            Drawable drawable = mMultiDraweeHolder.get(i).getTopLevelDrawable();
            // One image always starts at the origin; with four, a new row starts at each even
            // index; otherwise it starts at each multiple of the column count.
            if (serverImages.size() == 1) {
                left = 0;
                top = 0;
            } else if (serverImages.size() == 4) {
                if (i % 2 == 0) {
                    left = 0;
                }
            } else if (i % mColumnCount == 0) {
                left = 0;
            }

            Rect bound = new Rect();
            if (serverImages.size() == 1) {
                // The single image takes the full canvas instead of a square cell.
                bound.set(0, 0, canvas.getWidth(), canvas.getHeight());
            } else {
                bound.set(left, top, left + mDraweeSize, top + mDraweeSize);
            }

            if (drawable != null) {
                drawable.setBounds(bound);
                drawable.draw(canvas);
            }

            if (serverImages.size() == 4) {
                left += (mDraweeSize + mSpaceSize);
                // With four images the top moves down after index 1, so index 2 starts the second
                // row at (0, cell + gap).
                if (i % mColumnCount != 0 && i % 2 == 1) {
                    top += (mDraweeSize + mSpaceSize);
                }
            } else {
                left += (mDraweeSize + mSpaceSize);
                // In the three-column grid the top moves down after each third cell. With five
                // images, indices 0 to 2 share row 0 and indices 3 and 4 sit at top cell + gap.
                if (i % mColumnCount != 0 && i % mColumnCount == (mColumnCount - 1)) {
                    top += (mDraweeSize + mSpaceSize);
                }
            }
        }
        long end = System.currentTimeMillis();

        drawnTimes++;
        drawnDuration += (end - start);
    }


    /**
     * Follows the same walk as onDraw, using two columns for four images. A negative index or a
     * single image gives the whole view; an index beyond the bound images gives an empty
     * rectangle.
     */
    private Rect getBoundsFromIndex(int index) {
        Rect bound = new Rect();
        int left = 0, top = 0;
        int columns = serverImages.size() == 4 ? 2 : mColumnCount;
        if (index < 0) {
            bound.set(left, top, left + getMeasuredWidth(), top + getMeasuredHeight());
        } else {
            for (int i = 0; i < serverImages.size(); i++) {
                if (i % columns == 0) {
                    left = 0;
                }

                if (serverImages.size() == 1) {
                    bound.set(left, top, left + getMeasuredWidth(), top + getMeasuredHeight());
                    return bound;
                } else {
                    if (i == index) {
                        bound.set(left, top, left + mDraweeSize, top + mDraweeSize);
                        return bound;
                    }
                }

                left += (mDraweeSize + mSpaceSize);

                if (i % columns != 0 && i % columns == (columns - 1)) {
                    top += (mDraweeSize + mSpaceSize);
                }
            }
        }

        return bound;
    }

    private int getIndexFromPoint(float x, float y) {
        int mainIndex, subIndex;
        if (serverImages.size() == 1) {
            // Any x inside the width hits the single image.
            if (x < getMeasuredWidth()) {
                return 0;
            } else {
                return -1;
            }
        } else if (serverImages.size() == 4) {
            mainIndex = -1;
            // Column and row are found from the cell starts i * (cell + gap), so a point in a gap
            // matches no row and the method returns -1.
            for (int i = 0; i < 2; i++) {
                int start = i * mDraweeSize + mSpaceSize * i;
                if (x >= start && x < (start + mDraweeSize)) {
                    mainIndex = i;
                }
            }
            if (mainIndex < 0) {
                return -1;
            }

            subIndex = -1;
            for (int i = 0; i < 2; i++) {
                int start = i * mDraweeSize + mSpaceSize * i;
                if (y >= start && y < (start + mDraweeSize)) {
                    subIndex = i;
                    break;
                }
            }
            if (subIndex < 0) {
                return -1;
            }

            // Maps the 2x2 position to row-major order: 0 and 1 on top, 2 and 3 below.
            if (mainIndex == 0) {  // first column
                if (subIndex == 0) {
                    return 0;
                } else {
                    return 2;
                }
            } else {           // second column
                if (subIndex == 0) {
                    return 1;
                } else {
                    return 3;
                }
            }
        } else {
            mainIndex = 0;
            for (int i = 0; i < mColumnCount; i++) {
                int start = i * mDraweeSize + mSpaceSize * i;
                if (x >= start && x < (start + mDraweeSize)) {
                    mainIndex = i;
                }
            }
            subIndex = -1;
            // Row count rounded up, so five images give (5 + 2) / 3 = 2 rows.
            int rows = (serverImages.size() + mColumnCount - 1) / mColumnCount;
            for (int i = 0; i < rows; i++) {
                int start = i * mDraweeSize + mSpaceSize * i;
                if (y >= start && y < (start + mDraweeSize)) {
                    subIndex = i;
                    break;
                }
            }
            if (subIndex < 0) {
                return -1;
            }

        }
        int result = subIndex * mColumnCount + mainIndex;
        // The index is row * columns + column. With 330px cells and a 4px gap, five images, (400,
        // 350) gives row 1 column 1, so index 4; (700, 350) gives 5, an empty cell, so -1.
        return result >= serverImages.size() ? -1 : result;
    }

    @Override
    protected boolean verifyDrawable(Drawable dr) {
        // The holders' drawables must count as this view's own, otherwise the View base class
        // would ignore their invalidation and scheduling requests.
        return mMultiDraweeHolder.verifyDrawable(dr) || super.verifyDrawable(dr);
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        int index = -1;
        for (int i = 0; i < mMultiDraweeHolder.size(); i++) {
            // Slots are matched by identity against each holder's top-level drawable; a drawable
            // not held here leads to no repaint.
            if (drawable == mMultiDraweeHolder.get(i).getTopLevelDrawable()) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            // has drawable in this view, invalidate only bounds.
            Rect rect = getBoundsFromIndex(index);
            // An unbound slot gives an empty rectangle, so it triggers no repaint.
            if (rect.height() == 0 || rect.width() == 0) {
                return;
            }

            invalidate(rect);
        }
    }

    public float dipToPixels(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Converts with the display density: 2dp is 4px at density 2.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

}
