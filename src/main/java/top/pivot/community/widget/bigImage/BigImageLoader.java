/*
 * Defines how BigImageView talks to an image-loading back end. Loads and cancellations are matched
 * by an int key, which BigImageView fills with its hashCode. Progress and results come back
 * through Callback. showThumbnail returns a view, and BigImageView adds that view to itself.
 */
package top.pivot.community.widget.bigImage;

import android.net.Uri;
import android.view.View;

import java.io.File;

public interface BigImageLoader {
    View showThumbnail(BigImageView imageView, Uri thumbnail, int scaleType);

    void loadImage(int hashCode, Uri uri, Callback callback);

    void cancel(int hashCode);

    void prefetch(Uri uri);

    void retry();

    interface Callback {

        void onCacheHit(final File imageFile);

        void onCacheMiss(final File imageFile);

        void onStart();

        void onProgress(final int progress);

        void onFinish();

        void onSuccess(final File image);

        void onFail(final Throwable error);
    }

    /**
     * Implements every callback as a no-op, so a caller can override only the events it needs.
     */
    public static class CallbackAdapter implements Callback {
        @Override
        public void onCacheHit(final File imageFile) {
        }

        @Override
        public void onCacheMiss(final File imageFile) {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(final int progress) {
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onSuccess(final File image) {
        }

        @Override
        public void onFail(final Throwable error) {
        }
    }
}
