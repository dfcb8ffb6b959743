/*
 * Shows one large image in a zoomable, tiled view, with an optional thumbnail, progress indicator
 * and failure image layered in the same frame. showImage passes a URI to the shared loader, keyed
 * by this view's hashCode, with this view as the callback. onStart adds the thumbnail and progress
 * views, onCacheHit and onCacheMiss display the downloaded file, and onFinish hides the extra
 * views. After handling each event, this view forwards it to an optional user callback. Files from
 * cache misses are kept in a list and, unless recycling is turned off, deleted on detach.
 */
package top.pivot.community.widget.bigImage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.OnOverScrollListener;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import top.pivot.community.R;

public class BigImageView
        extends FrameLayout
        implements BigImageLoader.Callback {

    /**
     * Shared loader from BigImageViewer; it is null only in the layout editor.
     */
    private final BigImageLoader mImageLoader;
    private final MySubsamplingScaleImageView mImageView;
    /**
     * Holds the files delivered through onCacheMiss so they can be deleted on detach. Their count
     * also decides how doShowImage passes a file to the image view.
     */
    private final List<File> mTempImages;

    /**
     * When null, progress goes only to the user callback.
     */
    private ProgressIndicator mProgressIndicator;

    private DisplayOptimizeListener mDisplayOptimizeListener;

    private ImageView mFailureImageView;

    /**
     * This view handles each event first and then forwards it here, except onFail, which is not
     * forwarded.
     */
    private BigImageLoader.Callback mUserCallback;
    private Uri imageUri;
    private Logger logger = Logger.getLogger("BigImageView");

    // 以下是属性配置
    private int mInitScaleType;

    private ImageView.ScaleType mFailureImageScaleType;

    private boolean mOptimizeDisplay;
    private boolean mTapToRetry;

    // 以下是运行时状态
    private int currentRetryTime = 0;

    // 请求的缩略图
    private Uri mThumbnail;
    // 用于显示缩略图的视图
    private View mThumbnailView;
    /**
     * Added in onStart; when loading finishes it is hidden but not removed.
     */
    private View mProgressIndicatorView;

    /**
     * When false, detaching only cancels the pending load, so the files and the decoded image
     * remain after a detach.
     */
    private boolean recycleWhenDetached = true;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the load registered under the same hashCode key that showImage used.
        mImageLoader.cancel(hashCode());
        if (recycleWhenDetached) {
            // Only cache-miss files are deleted, because files from cache hits are never added to
            // the list.
            for (int size = mTempImages.size(), i = 0; i < size; i++) {
                final File image = mTempImages.get(i);
                image.delete();
            }
            mTempImages.clear();
            // After recycle the image view holds no image, so it must be given one again before it
            // shows anything.
            if (mImageView != null)
                mImageView.recycle();
        }
    }

    public void showImage(final Uri uri) {
        // Uri.EMPTY as the thumbnail means no thumbnail. onStart checks for that exact instance
        // with !=, so only Uri.EMPTY itself, and not some other empty URI, skips the thumbnail.
        showImage(Uri.EMPTY, uri);
    }

    public void cancel() {
        mImageLoader.cancel(hashCode());
    }

    /**
     * uri must be non-null, and the load is keyed by this view's hashCode. The failure image is
     * hidden at once, before the loader reports anything.
     */
    public void showImage(final Uri thumbnail, final Uri uri) {
        // Stored before loadImage, so an onStart delivered at any point, even during that call,
        // finds it.
        this.mThumbnail = thumbnail;
        imageUri = uri;
        mImageLoader.loadImage(hashCode(), uri, this);
        if (mFailureImageView != null) {
            mFailureImageView.setVisibility(GONE);
        }
    }


    public void setFailureImageInitScaleType(final ImageView.ScaleType scaleType) {
        // Applied only when setFailureImage first creates the failure view; an existing view does
        // not change.
        mFailureImageScaleType = scaleType;
    }


    public void setFailureImage(final Drawable drawable) {
        // A null drawable is ignored and any current failure image stays. The failure view is
        // created once, hidden, and added after the existing children. When called from the
        // constructor, it is added before the image view and so sits beneath it.
        if (drawable == null) {
            return;
        }
        if (mFailureImageView == null) {
            mFailureImageView = new ImageView(getContext());
            mFailureImageView.setVisibility(GONE);
            if (mFailureImageScaleType != null) {
                mFailureImageView.setScaleType(mFailureImageScaleType);
            }
            addView(mFailureImageView);
        }
        mFailureImageView.setImageDrawable(drawable);
    }

    public SubsamplingScaleImageView getSSIV() {
        return mImageView;
    }


    public void setInitScaleType(final int scaleType) {
        mInitScaleType = scaleType;
        // Unknown values fall through to centre-inside, the same as INIT_SCALE_TYPE_CENTER_INSIDE.
        // INIT_SCALE_TYPE_AUTO passes the raw value 3 to the image view.
        switch (scaleType) {
            case INIT_SCALE_TYPE_CENTER_CROP:
                mImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                break;
            case INIT_SCALE_TYPE_START:
                mImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_START);
                break;
            case INIT_SCALE_TYPE_AUTO:
                mImageView.setMinimumScaleType(3);
                break;
            case INIT_SCALE_TYPE_CENTER_INSIDE:
            default:
                mImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
                break;
        }
        // Forwarded so that the display listener, if there is one, uses the same type.
        if (mDisplayOptimizeListener != null) {
            mDisplayOptimizeListener.setInitScaleType(scaleType);
        }
    }


    public void setOptimizeDisplay(final boolean optimizeDisplay) {
        mOptimizeDisplay = optimizeDisplay;
        // Each true call builds a new DisplayOptimizeListener and replaces the image view's event
        // listener, and false clears that listener. Either way, any listener set earlier through
        // getSSIV() is dropped.
        if (mOptimizeDisplay) {
            mDisplayOptimizeListener = new DisplayOptimizeListener(mImageView);
            mImageView.setOnImageEventListener(mDisplayOptimizeListener);
        } else {
            mDisplayOptimizeListener = null;
            mImageView.setOnImageEventListener(null);
        }
    }


    public void setTapToRetry(final boolean tapToRetry) {
        mTapToRetry = tapToRetry;
    }


    public void setProgressIndicator(final ProgressIndicator progressIndicator) {
        mProgressIndicator = progressIndicator;
    }


    public void setImageLoaderCallback(final BigImageLoader.Callback callback) {
        mUserCallback = callback;
    }


    /**
     * Shows the file at once. Unlike a miss, the file is not recorded, so it is not deleted on
     * detach.
     */
    @Override
    public void onCacheHit(final File imageFile) {
        doShowImage(imageFile);
        if (mUserCallback != null) {
            mUserCallback.onCacheHit(imageFile);
        }
    }

    @Override
    public void onCacheMiss(final File imageFile) {
        // Added before doShowImage so the size check there counts this file. The first miss gives
        // size 1 and uses setImage; a second gives size 2 and keeps the current zoom.
        mTempImages.add(imageFile); // 记下，便于回收
        doShowImage(imageFile);
        if (mUserCallback != null) {
            mUserCallback.onCacheMiss(imageFile);
        }
    }

    @Override
    public void onStart() {
        // show thumbnail
        if (mThumbnail != Uri.EMPTY) {
            // The thumbnail view comes from the loader and is layered above the views added before
            // it; doOnFinish removes it.
            mThumbnailView = mImageLoader.showThumbnail(this, mThumbnail, 3);
            addView(mThumbnailView);
        }

        // notify progress indicator
        if (mProgressIndicator != null) {
            // The indicator may return a null view; its onStart is still called.
            mProgressIndicatorView = mProgressIndicator.getView(this);
            if (mProgressIndicatorView != null)
                addView(mProgressIndicatorView);
            mProgressIndicator.onStart();
        }

        // notify user callback.
        if (mUserCallback != null) {
            mUserCallback.onStart();
        }
    }

    @Override
    public void onProgress(final int progress) {

        // update progress indicator.
        if (mProgressIndicator != null) {
            // A post is queued only when update returns true. The runnable reads the stored value
            // when it runs on the view's message queue.
            if (mProgressNotifyRunnable.update(progress)) {
                post(mProgressNotifyRunnable);
            }
        }

        // notify user callback.
        if (mUserCallback != null) {
            // The user callback gets every progress value directly, on the thread that called
            // onProgress.
            mUserCallback.onProgress(progress);
        }
    }

    @Override
    public void onFinish() {
        currentRetryTime = 0;
        doOnFinish();
        if (mUserCallback != null) {
            mUserCallback.onFinish();
        }
    }

    @Override
    public void onSuccess(final File image) {
        // Nothing is displayed here; images reach the view only through onCacheHit and
        // onCacheMiss.
        if (mUserCallback != null) {
            mUserCallback.onSuccess(image);
        }
    }

    @Override
    public void onFail(final Throwable error) {
        // 加载失败时不做处理，也不通知用户回调
    }

    /**
     * recycle this View when detached from window.
     *
     * @param recycleWhenDetached recycleWhenDetached
     */
    public void setRecycleWhenDetached(boolean recycleWhenDetached) {
        this.recycleWhenDetached = recycleWhenDetached;
    }

    /**
     * With optimized display, the thumbnail and progress view fade from opaque to transparent over
     * 10 ms, and fill-after keeps them transparent. When the fade ends they are hidden. Without it
     * they are hidden at once. In both paths the indicator's onFinish is called before its view is
     * hidden.
     */
    private void doOnFinish() {
        if (mOptimizeDisplay) {
            final AnimationSet set = new AnimationSet(true);

            final AlphaAnimation animation = new AlphaAnimation(1f, 0f);
            animation.setDuration(10L);
            animation.setFillAfter(true);
            set.addAnimation(animation);

            if (mThumbnailView != null) {
                // Both views share one animation set, which runs when they are next drawn.
                mThumbnailView.setAnimation(set);
            }

            if (mProgressIndicator != null) {
                mProgressIndicator.onFinish();
            }
            if (mProgressIndicatorView != null) {
                mProgressIndicatorView.setAnimation(set);
            }

            // The listener is on the inner animation, so if neither view exists the fade never
            // runs and there is nothing to hide.
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(final Animation animation) {
                }

                @Override
                public void onAnimationRepeat(final Animation animation) {
                }

                @Override
                public void onAnimationEnd(final Animation animation) {
                    // remove the thumbnail view
                    if (mThumbnailView != null) {
                        mThumbnailView.setVisibility(GONE);
                        // The thumbnail is removed only if this view is still its parent.
                        // removeViewInLayout does not request a new layout.
                        if (mThumbnailView.getParent() == BigImageView.this) {
                            removeViewInLayout(mThumbnailView);
                        }
                    }

                    // remove the progress indicator.
                    if (mProgressIndicatorView != null) {
                        // The indicator view is hidden but stays in the frame.
                        mProgressIndicatorView.setVisibility(GONE);
                    }
                }
            });
        } else {
            // notify the progress indicator.
            if (mProgressIndicator != null) {
                mProgressIndicator.onFinish();
            }

            // remove the thumbnail view.
            if (mThumbnailView != null) {
                mThumbnailView.setVisibility(GONE);
                if (mThumbnailView.getParent() == BigImageView.this) {
                    removeViewInLayout(mThumbnailView);
                }
            }

            // remove the progress indicator.
            if (mProgressIndicatorView != null) {
                mProgressIndicatorView.setVisibility(GONE);
            }
        }
    }

    /**
     * A null or missing file is ignored and the current image stays. Otherwise the image view is
     * shown and the failure image hidden.
     */
    private void doShowImage(final File imageFile) {
        if (imageFile == null || !imageFile.exists()) {
            return;
        }

        // show image
        if (mTempImages.size() > 1) {
            // With two or more recorded miss files, updateImage keeps the current zoom and centre
            // and turns tiling off for the new source.
            ImageSource imageSource = ImageSource.uri(Uri.fromFile(imageFile));
            imageSource.tiling(false);
            mImageView.updateImage(imageSource, null, null);
        } else {
            // With zero or one recorded file, setImage starts fresh and resets the zoom; cache
            // hits before any miss take this path too.
            mImageView.setImage(ImageSource.uri(Uri.fromFile(imageFile)));
        }

        // hide the failure image
        if (mFailureImageView != null) {
            mFailureImageView.setVisibility(GONE);
        }
        mImageView.setVisibility(VISIBLE);
    }

    public void showResImage(final String url) {
        mImageView.setImage(ImageSource.resource(R.drawable.ic_placeholder_avatar));
    }

    private void showFailImage() {
        if (mFailureImageView == null) {
            return;
        }

        // show the failure image
        mFailureImageView.setVisibility(VISIBLE);

        // hide the big image.
        mImageView.setVisibility(GONE);

        // hide progress indicator view.
        if (mProgressIndicatorView != null) {
            mProgressIndicatorView.setVisibility(GONE);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Click and long-click listeners go to the inner image view, which fills the frame and
        // receives the touches.
        mImageView.setOnClickListener(l);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        mImageView.setOnLongClickListener(l);
    }


    public BigImageView(Context context) {
        this(context, null);
    }

    public BigImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BigImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attributes are read before the image view exists, so setFailureImage here adds the
        // failure view first, beneath the image view.
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BigImageView, defStyle, 0);
        mInitScaleType = a.getInteger(R.styleable.BigImageView_initScaleType, INIT_SCALE_TYPE_CENTER_INSIDE);
        if (a.hasValue(R.styleable.BigImageView_failureImage)) {
            int failureImageInitScaleType = a.getInteger(R.styleable.BigImageView_failureImageInitScaleType,
                    IMAGE_SCALE_TYPE_FIT_CENTER_INDEX);

            // The attribute is an index into IMAGE_SCALE_TYPES, so only 0 to 6 are accepted; for
            // example, 7 or -1 throws.
            if (failureImageInitScaleType < 0 || IMAGE_SCALE_TYPES.length <= failureImageInitScaleType) {
                throw new IllegalArgumentException("Bad failureImageInitScaleType value: " + failureImageInitScaleType);
            }

            mFailureImageScaleType = IMAGE_SCALE_TYPES[failureImageInitScaleType];
            setFailureImage(a.getDrawable(R.styleable.BigImageView_failureImage));
        }
        mOptimizeDisplay = a.getBoolean(R.styleable.BigImageView_optimizeDisplay, false);
        mTapToRetry = a.getBoolean(R.styleable.BigImageView_tapToRetry, true);

        a.recycle();

        // The inner view gets the same attributes, fills the frame and does the actual scaling and
        // tiling of the bitmap.
        mImageView = new MySubsamplingScaleImageView(context, attrs);
        addView(mImageView);
        if (isInEditMode()) {
            // In the layout editor no loader is created, so nothing can be loaded there.
            mImageLoader = null;
        } else {
            mImageLoader = BigImageViewer.imageLoader();
        }
        mTempImages = new ArrayList<>();

        mImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mImageView.setMinimumTileDpi(160);

        // Optimized display is set up before the scale type, so the new display listener receives
        // the initial type through setInitScaleType.
        setOptimizeDisplay(mOptimizeDisplay);
        setInitScaleType(mInitScaleType);
    }

    /**
     * Image view that adds two touch reports to the library's own handling: scroll distances from
     * a gesture detector, and a flag for vertical over-scroll.
     */
    private class MySubsamplingScaleImageView extends SubsamplingScaleImageView {

        private OnGestureScrollListener mOnGestureScrollListener;

        public MySubsamplingScaleImageView(Context context, AttributeSet attr) {
            super(context, attr);
            init(context);
        }

        public MySubsamplingScaleImageView(final Context context) {
            super(context);
            init(context);
        }

        private GestureDetector mGestureDetector;

        private void init(Context context) {
            mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){
                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    // onTouchEvent ignores the detector's result, so this report never changes
                    // what the library does with the event.
                    if (mOnGestureScrollListener != null) {
                        mOnGestureScrollListener.onGestureScroll(distanceX, distanceY);
                    }
                    return false;
                }
            });
        }

        public void setOnGestureScrollListener(OnGestureScrollListener onGestureScrollListener) {
            this.mOnGestureScrollListener = onGestureScrollListener;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Both reports see every event first, and the value returned is always the library's
            // own.
            mGestureDetector.onTouchEvent(event);
            checkOverScroll(event);
            return super.onTouchEvent(event);
        }

        private OnOverScrollListener mOnOverScrollListener;
        private float mDownY;
        private boolean mOverScroll;

        public void setOnOverScrollListener(OnOverScrollListener onOverScrollListener) {
            this.mOnOverScrollListener = onOverScrollListener;
        }

        /**
         * A one-finger vertical drag is an over-scroll when the image cannot move that way any
         * more: dragging down with its top edge in view, or up with its bottom edge in view.
         */
        private void checkOverScroll(MotionEvent event) {
            if (mOnOverScrollListener == null) {
                return;
            }
            boolean over = false;
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mDownY = event.getY();
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && isReady()) {
                // Only single-finger moves on a ready image count. The image's top-left and
                // bottom-right corners are mapped to view coordinates.
                android.graphics.PointF a = sourceToViewCoord(0, 0);
                android.graphics.PointF b = sourceToViewCoord(getSWidth(), getSHeight());
                if (a != null && b != null) {
                    float dy = event.getY() - mDownY;
                    // Example: view height 1000, image spanning y 0 to 1500 on screen. A downward
                    // drag (dy 20) gives min 0 >= -1, so over is true. An upward drag needs max <=
                    // 1001, and 1500 fails that test. Each edge has 1 pixel of slack.
                    over = (dy > 0 && Math.min(a.y, b.y) >= -1) || (dy < 0 && Math.max(a.y, b.y) <= getHeight() + 1);
                }
            }
            // The listener hears only changes, so a move that stops qualifying, such as a second
            // finger or an image not yet ready, reports false once.
            if (over != mOverScroll) {
                mOverScroll = over;
                mOnOverScrollListener.onOverScroll(over);
            }
        }

        /** Shows a new source keeping the current zoom and centre, unless a state is given. */
        public void updateImage(ImageSource imageSource, ImageSource previewSource, com.davemorrissey.labs.subscaleview.ImageViewState state) {
            // Before the image is ready there is no state to keep, so the new source starts fresh.
            if (state == null && isReady()) {
                state = getState();
            }
            setImage(imageSource, previewSource, state);
        }
    }

    public SubsamplingScaleImageView getImageView(){
        return mImageView;
    }

    public interface OnGestureScrollListener {
        void onGestureScroll(float x, float y);
    }

    public void setOnGestureScrollListener(OnGestureScrollListener onGestureScrollListener) {
        this.mImageView.setOnGestureScrollListener(onGestureScrollListener);
    }

    public void setOnOverScrollListener(OnOverScrollListener onOverScrollListener) {
        this.mImageView.setOnOverScrollListener(onOverScrollListener);
    }

    /**
     * Runs on the view's message queue through post. It delivers the last stored mProgress to the
     * indicator, then calls notified().
     */
    private final ProgressNotifyRunnable mProgressNotifyRunnable = new ProgressNotifyRunnable() {

        @Override
        public void run() {
            if (mProgressIndicator != null) {
                mProgressIndicator.onProgress(mProgress);
                notified();
            }
        }
    };

    /**
     * Values accepted by setInitScaleType and by the initScaleType attribute, which defaults to
     * CENTER_INSIDE.
     */
    public static final int INIT_SCALE_TYPE_CENTER_INSIDE = 1;

    public static final int INIT_SCALE_TYPE_CENTER_CROP = 2;

    public static final int INIT_SCALE_TYPE_AUTO = 3;
    public static final int INIT_SCALE_TYPE_START = 4;

    public static final int IMAGE_SCALE_TYPE_FIT_CENTER_INDEX = 3; //表示下面数组中下标为 3 的元素 ImageView.ScaleType.FIT_CENTER
    /**
     * Order matters, because the failureImageInitScaleType attribute is an index into this array.
     */
    public static final ImageView.ScaleType[] IMAGE_SCALE_TYPES = new ImageView.ScaleType[]{
            ImageView.ScaleType.CENTER,
            ImageView.ScaleType.CENTER_CROP,
            ImageView.ScaleType.CENTER_INSIDE,
            ImageView.ScaleType.FIT_CENTER,
            ImageView.ScaleType.FIT_END,
            ImageView.ScaleType.FIT_START,
            ImageView.ScaleType.FIT_XY
    };

}
