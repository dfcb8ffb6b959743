/*
 * Receives Fresco's encoded bytes for one URI and, once the final result arrives, copies them into
 * a file in the picture directory named by the MD5 hex of the URI string. It then hands that File
 * to onSuccess. Progress is passed on as whole percentages until the copy finishes or the source
 * fails. Pipeline failures and any exception during the copy go to onFail. All callbacks run on
 * whatever executor the data source was subscribed with.
 */
package top.pivot.community.widget.bigImage;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import top.pivot.community.manager.PathManager;
import top.pivot.community.utils.StringUtil;

public abstract class ImageDownloadSubscriber extends BaseDataSubscriber<CloseableReference<PooledByteBuffer>> {

    /**
     * The path is read when the object is created and read again before writing if it turns out
     * empty.
     */
    private String destPath = PathManager.instance().picUrlDir();

    private File mTempFile;
    private volatile boolean mFinished;
    private Uri uri;

    protected ImageDownloadSubscriber(Uri uri) {
        this.uri = uri;
    }

    protected abstract void onProgress(int progress);
    protected abstract void onSuccess(File image);
    protected abstract void onFail(Throwable t);

    @Override
    public void onProgressUpdate(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
        if (!mFinished) {
            onProgress((int) (dataSource.getProgress() * 100));
        }
    }

    @Override
    protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
        // Intermediate results are ignored and produce no callback; only the finished result is
        // written.
        CloseableReference<PooledByteBuffer> ref = dataSource.isFinished() ? dataSource.getResult() : null;
        if (ref != null) {
            InputStream is = null;
            OutputStream os = null;
            try {
                if (TextUtils.isEmpty(destPath)) {
                    destPath = PathManager.instance().picUrlDir();
                }
                File folder = new File(destPath);
                if (!folder.exists()) {
                    FileUtils.forceMkdir(folder);
                }
                is = new PooledByteBufferInputStream(ref.get());
                // The same URI always maps to the same file name, so loading it again overwrites
                // the earlier file.
                mTempFile = new File(folder, StringUtil.toMD5Hex(uri.toString()));
                if (mTempFile.exists()) {
                    // An existing file is deleted here; the FileOutputStream below then creates a
                    // fresh file for the copy.
                    FileUtils.forceDelete(mTempFile);
                } else {
                    mTempFile.createNewFile();
                }
                os = new FileOutputStream(mTempFile);
                IOUtils.copy(is, os);
                // The flag is set before onSuccess, so progress updates that arrive later are not
                // passed on.
                mFinished = true;
                // onSuccess runs inside the try block, so an exception it throws is also caught
                // and reported through onFail.
                onSuccess(mTempFile);
            } catch (Exception e) {
                e.printStackTrace();
                onFail(e);
            } finally {
                // The streams and the pooled buffer reference are released on both success and
                // failure.
                IOUtils.closeQuietly(is);
                IOUtils.closeQuietly(os);
                CloseableReference.closeSafely(ref);
            }
        }
    }

    @Override
    protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
        mFinished = true;
        if (dataSource == null) {
            onFail(new RuntimeException("onFailureImpl"));
        } else {
            // The pipeline's cause is wrapped so onFail always receives a non-null Throwable.
            onFail(new RuntimeException("onFailureImpl", dataSource.getFailureCause()));
        }
    }
}
