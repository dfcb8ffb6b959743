/*
 * Holds one process-wide image loader, shared by every BigImageView. It is built on first use by
 * FrescoBigImageLoader.with on the application context. prefetch passes each given URI to that
 * loader.
 */
package top.pivot.community.widget.bigImage;

import android.net.Uri;

import cn.melsania.base.BaseApplication;

public final class BigImageViewer {
    private final BigImageLoader mImageLoader;

    private BigImageViewer(final BigImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    public static BigImageLoader imageLoader() {
        // Created lazily, so the application context must be available by the first call.
        if (sInstance == null) {
            sInstance = new BigImageViewer(FrescoBigImageLoader.with(BaseApplication.getAppContext()));
        }
        return sInstance.mImageLoader;
    }

    public static void prefetch(final Uri... uris) {
        if (uris == null) {
            return;
        }
        final BigImageLoader loader = imageLoader();
        for (Uri uri : uris) {
            loader.prefetch(uri);
        }
    }

    private static volatile BigImageViewer sInstance;
}
