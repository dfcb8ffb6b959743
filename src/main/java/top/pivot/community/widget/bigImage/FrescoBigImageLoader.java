/*
 * Loads full-size images as files through Fresco's encoded-image pipeline and relays the outcome
 * to a BigImageLoader.Callback. An ImageDownloadSubscriber runs on the app's background pool and
 * writes the bytes to disk. Every callback is posted to the Android main thread. The callback is
 * held only weakly, so events are dropped once it has been collected. Open data sources are kept
 * per request id in a concurrent map: loading again under the same id, or cancelling it, closes
 * the earlier source. The loader also builds thumbnail views and prefetches images into Fresco's
 * disk cache.
 */
package top.pivot.community.widget.bigImage;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

import top.pivot.community.R;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.LogUtils;

public class FrescoBigImageLoader implements BigImageLoader {

    private final Context mAppContext;

    private Logger logger = Logger.getLogger("FrescoBigImageLoader");

    /**
     * At most one open DataSource per request id, so it can be closed when the id is reused or
     * cancelled.
     */
    private final ConcurrentHashMap<Integer, DataSource> mRequestSourceMap = new ConcurrentHashMap<>();

    private FrescoBigImageLoader(Context appContext) {
        mAppContext = appContext;
    }

    public static FrescoBigImageLoader with(Context context) {
        return new FrescoBigImageLoader(context);
    }

    @Override
    public void loadImage(int requestId, Uri imageUri, Callback callback) {
        LogUtils.i("FrescoBigImageLoader", "load");
        ImageRequest request = ImageRequest.fromUri(imageUri);
        // The subscriber and the posted actions keep only this weak reference, so a pending
        // download does not keep the callback's owner alive.
        final WeakReference<Callback> weakCallback = new WeakReference<>(callback);
        // Start and zero progress are posted to the main thread before the fetch begins, so the
        // callback always sees onStart ahead of any progress from the download.
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                Callback callback = weakCallback.get();
                if (callback != null) {
                    callback.onStart();
                    callback.onProgress(0);
                }
            }
        });
        // Any earlier download under this id is closed before the new one replaces it in the map.
        closeSource(requestId);

        DataSource<CloseableReference<PooledByteBuffer>> dataSource = Fresco.getImagePipeline().fetchEncodedImage(request, true);
        final Uri uri = imageUri;
        // The subscriber runs on the background pool, which keeps the file copy off the main
        // thread; each of its results is posted back to the main thread.
        dataSource.subscribe(new ImageDownloadSubscriber(uri) {
            @Override
            protected void onProgress(final int progress) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        BigImageLoader.Callback callback = weakCallback.get();
                        if (callback != null) {
                            callback.onProgress(progress);
                        }
                    }
                });
            }

            @Override
            protected void onSuccess(final File image) {
                LogUtils.i("FrescoBigImageLoader", "image:" + image.getAbsolutePath() + "  size:" + image.length());
                AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        Callback callback = weakCallback.get();
                        if (callback != null) {
                            // Every success is reported as a cache miss, followed by onSuccess and
                            // onFinish, in that order.
                            callback.onCacheMiss(image);
                            callback.onSuccess(image);
                            callback.onFinish();
                        }
                    }
                });
            }

            @Override
            protected void onFail(final Throwable t) {
                logger.error(t);
                AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        Callback callback = weakCallback.get();
                        if (callback != null) {
                            callback.onFail(t);
                        }
                    }
                });
            }
        }, AppInstances.getPoolExecutor().forBackgroundTasks());
        // The source is stored only after subscribing, and cancel or a reused id will close it
        // from then on.
        saveSource(requestId, dataSource);
    }

    @Override
    public View showThumbnail(BigImageView parent, Uri thumbnailUri, int scaleType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The view is inflated without attaching it, so the parent BigImageView decides where to
        // add the returned view.
        SimpleDraweeView thumbnail = (SimpleDraweeView) inflater.inflate(
                R.layout.ui_fresco_thumbnail, parent, false);
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(thumbnailUri)
                .build();
        // Value 1 selects centre-inside and 2 selects centre-crop; any other value keeps the scale
        // type from the inflated layout.
        switch (scaleType) {
            case 1:
                thumbnail.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
                break;

            case 2:
                thumbnail.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                break;

            default:
                break;
        }
        thumbnail.setController(controller);
        return thumbnail;
    }

    @Override
    public void prefetch(Uri imageUri) {
        ImageRequest request = ImageRequest.fromUri(imageUri);
        Fresco.getImagePipeline().prefetchToDiskCache(request, false);
    }

    @Override
    public void cancel(int requestId) {
        closeSource(requestId);
    }

    @Override
    public void retry() {

    }

    private void saveSource(int requestId, DataSource dataSource) {
        mRequestSourceMap.put(requestId, dataSource);
    }

    private void closeSource(int requestId) {
        // Removing before closing means that, when calls race, only the caller that got the source
        // back closes it; an unknown id does nothing.
        DataSource dataSource = mRequestSourceMap.remove(requestId);
        if (dataSource != null) {
            dataSource.close();
        }
    }
}
