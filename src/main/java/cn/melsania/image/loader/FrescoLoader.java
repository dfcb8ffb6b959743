/*
 * Each with() call makes a new builder. The setters only record values, and into() does all the
 * work: it builds one ImageRequest and picks the path by the view's type. The plain-view path
 * keeps its in-flight data sources in one static weak map keyed by view. That map is also how a
 * finished or replaced load tells whether it is still current. The map is not synchronized and the
 * results come on the UI executor, so into() belongs on the main thread.
 */
package cn.melsania.image.loader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.GenericDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads one image with Fresco into an ImageView:
 * {@code FrescoLoader.with().url(u).resize(w, h).cornersRadius(r).placeholder(d).into(view)}.
 * A Fresco drawee view gets a controller (rounding, placeholder and aspect ratio through its
 * hierarchy); any other ImageView gets the decoded bitmap, rounded when a radius is set. A new
 * load into the same plain ImageView cancels the one before it.
 */
public class FrescoLoader {
    /**
     * Weak keys let a dropped view and its entry be collected. The value is the one load still
     * allowed to set that view's image.
     */
    private static final Map<ImageView, DataSource<?>> sPending = new WeakHashMap<>();

    private Uri uri;
    private int width;
    private int height;
    private float cornersRadius;
    private Drawable placeholder;
    private boolean localThumbnailPreviewsEnabled;
    /**
     * 0 means unset; only a positive ratio is applied to a drawee view.
     */
    private float aspectRatio;

    public static FrescoLoader with() {
        return new FrescoLoader();
    }

    public FrescoLoader url(String url) {
        // A null or empty url clears the source. into() then shows only the placeholder on a plain
        // view, or sets a controller with no request on a drawee.
        this.uri = TextUtils.isEmpty(url) ? null : Uri.parse(url);
        return this;
    }

    public FrescoLoader uri(Uri uri) {
        this.uri = uri;
        return this;
    }

    /**
     * Decodes the image down to about this size; 0 or less keeps the full size.
     */
    public FrescoLoader resize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public FrescoLoader cornersRadius(float radius) {
        this.cornersRadius = radius;
        return this;
    }

    public FrescoLoader placeholder(Drawable placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    /**
     * For local files: shows the thumbnail the system keeps while the full image decodes.
     */
    public FrescoLoader localThumbnailPreviewsEnabled(boolean enabled) {
        this.localThumbnailPreviewsEnabled = enabled;
        return this;
    }

    /**
     * width / height of a drawee view, which then takes its height from its width.
     */
    public FrescoLoader desireAspectRatio(float ratio) {
        this.aspectRatio = ratio;
        return this;
    }

    public void into(ImageView view) {
        if (view == null) return;
        ImageRequest request = null;
        if (uri != null) {
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setLocalThumbnailPreviewsEnabled(localThumbnailPreviewsEnabled);
            // Both sides must be positive: resize(300, 0) decodes at full size.
            if (width > 0 && height > 0) {
                builder.setResizeOptions(new ResizeOptions(width, height));
            }
            request = builder.build();
        }
        if (view instanceof GenericDraweeView) {
            intoDrawee((GenericDraweeView) view, request);
        } else {
            intoImageView(view, request);
        }
    }

    /**
     * Changes the view's own hierarchy, so rounding, placeholder and aspect ratio stay for later
     * loads into that view unless set again. An existing RoundingParams keeps its other settings,
     * and only its radius changes. Passing the old controller lets Fresco reuse it.
     */
    private void intoDrawee(GenericDraweeView view, ImageRequest request) {
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        if (cornersRadius > 0) {
            RoundingParams rounding = hierarchy.getRoundingParams();
            hierarchy.setRoundingParams(rounding == null ? RoundingParams.fromCornersRadius(cornersRadius)
                    : rounding.setCornersRadius(cornersRadius));
        }
        if (placeholder != null) {
            hierarchy.setPlaceholderImage(placeholder);
        }
        if (aspectRatio > 0) {
            view.setAspectRatio(aspectRatio);
        }
        view.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(request)
                .setAutoPlayAnimations(true)
                .build());
    }

    private void intoImageView(final ImageView view, ImageRequest request) {
        // Closing the previous data source cancels it. The map no longer points to it, so any late
        // callback it makes is ignored.
        DataSource<?> previous = sPending.remove(view);
        if (previous != null) {
            previous.close();
        }
        // The placeholder, or null when none is set, clears what the view showed before.
        view.setImageDrawable(placeholder);
        if (request == null) return;
        final DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, view.getContext());
        // Registered before subscribing, so a result delivered at once finds itself current.
        sPending.put(view, dataSource);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // A result from a load that was replaced, or a null bitmap, is dropped.
                if (sPending.get(view) != dataSource || bitmap == null) return;
                sPending.remove(view);
                // The pipeline recycles its bitmap once the data source closes: keep a copy.
                Bitmap copy = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
                // With a radius the copy is wrapped in a rounded drawable: radius 8 rounds each
                // corner by 8 pixels.
                if (cornersRadius > 0) {
                    RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(view.getResources(), copy);
                    drawable.setCornerRadius(cornersRadius);
                    view.setImageDrawable(drawable);
                } else {
                    view.setImageBitmap(copy);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> source) {
                // Only the current load removes its entry, so a failed old load can't remove a
                // newer load's entry.
                if (sPending.get(view) == dataSource) {
                    sPending.remove(view);
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}
