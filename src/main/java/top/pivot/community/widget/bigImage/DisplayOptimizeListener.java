/*
 * Acts only in onReady, when the SubsamplingScaleImageView knows both its own size and the source
 * size; the other image events are ignored. It works with the source as displayed after rotation.
 * It sets the double-tap zoom and maximum zoom for every image. For the auto scale type only, it
 * also sets the minimum zoom and the starting scale and centre. The scale type is read in onReady,
 * so setInitScaleType must be called before the image is ready.
 */
package top.pivot.community.widget.bigImage;

import android.graphics.PointF;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

/**
 * Tunes the zoom of a big image once it is ready: a double tap fills the view, the image may
 * zoom to twice that, and with the auto scale type an image much longer (or wider) than the view
 * starts filling the view's width (or height) from its start, while others fit inside.
 */
public class DisplayOptimizeListener implements SubsamplingScaleImageView.OnImageEventListener {
    /** How much longer than the view, in aspect ratio, an image must be to count as long. */
    private static final int LONG_IMAGE_SIZE_RATIO = 2;

    private final SubsamplingScaleImageView mImageView;
    /**
     * Defaults to centre-inside, for which onReady sets only the zoom limits.
     */
    private int mInitScaleType = BigImageView.INIT_SCALE_TYPE_CENTER_INSIDE;

    public DisplayOptimizeListener(SubsamplingScaleImageView imageView) {
        mImageView = imageView;
    }

    public void setInitScaleType(int initScaleType) {
        mInitScaleType = initScaleType;
    }

    @Override
    public void onReady() {
        float viewWidth = mImageView.getWidth();
        float viewHeight = mImageView.getHeight();
        float imageWidth = mImageView.getSWidth();
        float imageHeight = mImageView.getSHeight();
        int orientation = mImageView.getAppliedOrientation();
        // At 90 or 270 degrees the image shows rotated, so width and height are swapped for all
        // the ratios below.
        if (orientation == SubsamplingScaleImageView.ORIENTATION_90 || orientation == SubsamplingScaleImageView.ORIENTATION_270) {
            float t = imageWidth;
            imageWidth = imageHeight;
            imageHeight = t;
        }
        // Returns before changing anything if the view is not laid out or the source has no size.
        if (viewWidth <= 0 || viewHeight <= 0 || imageWidth <= 0 || imageHeight <= 0) {
            return;
        }
        float widthScale = viewWidth / imageWidth;
        float heightScale = viewHeight / imageHeight;
        // The fill scale covers the view in both directions: a 1080x1920 view and a 1080x5000
        // image give widthScale 1, heightScale 0.384 and fill 1.
        float fillScale = Math.max(widthScale, heightScale);
        mImageView.setDoubleTapZoomScale(fillScale);
        // The maximum zoom only ever grows, to at least twice the fill scale.
        mImageView.setMaxScale(Math.max(mImageView.getMaxScale(), fillScale * 2));
        if (mInitScaleType != BigImageView.INIT_SCALE_TYPE_AUTO) {
            return;
        }
        float fitScale = Math.min(widthScale, heightScale);
        mImageView.setMinScale(fitScale);
        float imageRatio = imageHeight / imageWidth;
        float viewRatio = viewHeight / viewWidth;
        // Long when the image's height-to-width ratio is at least twice the view's. For 5000/1080
        // = 4.63 against 2 x 1920/1080 = 3.56, the image opens at widthScale 1, centred on the
        // source's top middle.
        if (imageRatio >= LONG_IMAGE_SIZE_RATIO * viewRatio) {
            // A long image: full width, from the top.
            mImageView.setScaleAndCenter(widthScale, new PointF(mImageView.getSWidth() / 2f, 0));
        } else if (1 / imageRatio >= LONG_IMAGE_SIZE_RATIO / viewRatio) {
            // A wide image: full height, from the left.
            mImageView.setScaleAndCenter(heightScale, new PointF(0, mImageView.getSHeight() / 2f));
        } else {
            // Other shapes go back to the default scale and centre, now bounded below by the fit
            // scale set as the minimum.
            mImageView.resetScaleAndCenter();
        }
    }

    @Override
    public void onImageLoaded() {
    }

    @Override
    public void onPreviewLoadError(Exception e) {
    }

    @Override
    public void onImageLoadError(Exception e) {
    }

    @Override
    public void onTileLoadError(Exception e) {
    }

    @Override
    public void onPreviewReleased() {
    }
}
