/*
 * Turns a Fresco decoded-image data source into three callbacks: onProgress with a whole
 * percentage, onSuccess with the Bitmap of a finished static image, and onFail for a missing
 * result or a pipeline failure. The subclass supplies these callbacks. The volatile mFinished flag
 * is set once a bitmap is delivered or the source fails, and it stops any later progress reports.
 */
package top.pivot.community.widget.bigImage;

import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;

public abstract class BitmapLoadSubscriber extends BaseDataSubscriber<CloseableReference<CloseableImage>> {

    private final Uri uri;
    private volatile boolean mFinished = false;

    public BitmapLoadSubscriber(Uri uri) {
        this.uri = uri;
    }

    protected abstract void onProgress(int progress);

    protected abstract void onSuccess(Bitmap bmp);

    protected abstract void onFail(Throwable t);


    @Override
    public void onProgressUpdate(DataSource<CloseableReference<CloseableImage>> dataSource) {
        if (!mFinished) {
            // Fresco reports progress as a float from 0 to 1, so 0.427 becomes 42 after the cast
            // truncates it.
            onProgress((int) (dataSource.getProgress() * 100));
        }
    }

    @Override
    protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        CloseableReference<CloseableImage> imageCloseableReference = dataSource.getResult();
        // An unfinished (intermediate) result or a null reference counts as a failure, and the
        // reference is still closed.
        if (!dataSource.isFinished() || imageCloseableReference == null) {
            CloseableReference.closeSafely(imageCloseableReference);
            onFail(new IllegalStateException("dataSource result is null"));
            return;
        }
        try {
            CloseableImage image = imageCloseableReference.get();
            // Images that are not static bitmaps, such as animated ones, lead to neither onSuccess
            // nor onFail.
            if (image != null && image instanceof CloseableStaticBitmap) {
                CloseableStaticBitmap closeableStaticBitmap = (CloseableStaticBitmap) image;
                Bitmap bmp = closeableStaticBitmap.getUnderlyingBitmap();
                // The reference holding this bitmap is closed in the finally block as soon as
                // onSuccess returns, so onSuccess must finish with or copy the bitmap first.
                onSuccess(bmp);
                mFinished = true;
            }
        } finally {
            CloseableReference.closeSafely(imageCloseableReference);
        }
    }

    @Override
    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        // Setting the flag first stops progress reports from reaching the subclass after the
        // failure.
        mFinished = true;
        if (dataSource == null) {
            onFail(new RuntimeException("onFailureImpl"));
        } else {
            // The pipeline's cause is wrapped so onFail always receives a non-null Throwable.
            onFail(new RuntimeException("onFailureImpl", dataSource.getFailureCause()));
        }
    }
}
