/*
 * Uploads picked media to Qiniu storage one file at a time on a background thread. Each pass
 * builds storage keys into the shared keyArrar with getKeys, fetches one token per key from
 * UploadService, then puts each file with its key and token and blocks on mLock until that put
 * completes. upload reports the key array on success. uploadVideo uploads the videos first, then
 * hands off to uploadThumb, which uploads a JPEG frame of each video under fresh keys and reports
 * the filled VideoJson list. Results go to the caller through mHandler on the main thread, and
 * isCancelled, set by cancel() or by a failed put, stops a pass before its next file.
 */
package top.pivot.community.upload;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.galbelor.appbase.network.UploadEngine;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qiniu.android.common.AutoZone;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.zhihu.matisse.ResultItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import rx.Subscriber;

import top.pivot.community.accont.AccountManager;
import top.pivot.community.api.upload.UploadService;
import top.pivot.community.common.Constants;
import top.pivot.community.json.ImageJson;
import top.pivot.community.json.post.VideoJson;
import top.pivot.community.json.upload.UploadTokenJson;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.StringUtil;

/**
 * Tokens, keys, handler and cancel flag are instance fields, shared by every pass started on the
 * same instance.
 */
public class Uploader {
    /**
     * Built once in the constructor with the chosen zone; every put in this class goes through it.
     */
    private UploadManager uploadManager;
    private String bucket = "behoo";
    private Logger logger = Logger.getLogger("upload");
    /**
     * Tokens from the latest token request, index-aligned with keyArrar; written by the subscriber
     * and read right after subscribe returns.
     */
    private List<String> tokenList;
    /**
     * Written by cancel() from the caller's thread and by failed puts, and read by the worker
     * before each file and before reporting success, hence volatile.
     */
    private volatile boolean isCancelled = false;
    /**
     * Storage keys from the latest getKeys call, one per item with a path, in list order.
     * uploadThumb replaces it with fresh keys, and upload's success runnable reads the field only
     * when it runs on the main thread.
     */
    private volatile JSONArray keyArrar;
    /**
     * Recreated on each upload or uploadVideo call; postFailed posts through it, so it must be set
     * before either runs.
     */
    private Handler mHandler;

    /**
     * Monitor that pairs each put's completion handler with the worker thread waiting for it.
     */
    private Object mLock = new Object();

    public Uploader() {
        // Upload hosts from the setting (a JSON list, like key_domain_api) replace the lookup.
        String upDomains = AppInstances.getCommonPreference().getString(Constants.KEY_DOMAIN_UPLOAD, null);
        // A missing or empty setting gives null, and a stored empty list such as [] gives an empty
        // list; both fall back to AutoZone below.
        List<String> domains = TextUtils.isEmpty(upDomains) ? null : JSON.parseArray(upDomains, String.class);
        Configuration config = new Configuration.Builder()
                .connectTimeout(15) // 链接超时
                .useHttps(true) // 是否https上传域名
                .responseTimeout(60) // 服务器响应超时
                .zone(domains == null || domains.isEmpty() ? AutoZone.autoZone : new FixedZone(domains.toArray(new String[0]))) // 设置区域
                .build();
        uploadManager = new UploadManager(config);
    }

    /**
     * Uploads each item's file under its own key on a background thread, then posts the key array
     * to uploadFinishCallback on the main thread.
     */
    public void upload(final List<ResultItem> list, final IndexProgressCallback callback, final UploadFinishCallback uploadFinishCallback) {
        // Bound to the main looper whatever thread calls upload, so every result posted through it
        // runs on the main thread.
        mHandler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Fills keyArrar as a side effect; the returned object is the token request body
                // {"keys": [...]}.
                JSONObject keys = getKeys(list);
                UploadService uploadToken = UploadEngine.getInstance().create(UploadService.class);
                // The check below reads tokenList right after subscribe. It sees the new tokens
                // only if the request emitted before subscribe returned on this thread; otherwise
                // it sees the field's earlier value.
                uploadToken.uploadTokens(keys)
                        .subscribe(new Subscriber<UploadTokenJson>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Clearing the tokens makes the check below return without posting
                                // a second failure.
                                tokenList = null;
                                postFailed(uploadFinishCallback);
                            }

                            @Override
                            public void onNext(UploadTokenJson uploadTokenJson) {
                                tokenList = uploadTokenJson.tokens;
                            }
                        });
                // Ends the pass without a callback of its own; if the request errored, onError has
                // already posted the failure.
                if (tokenList == null || tokenList.isEmpty() || keyArrar == null || keyArrar.size() == 0) {
                    return;
                }

                // Every item needs a key and a token at the same index, so any count mismatch
                // fails the whole batch. For example, three items where one has an empty path give
                // two keys, and 2 != 3 fails.
                if (tokenList.size() != keyArrar.size() || keyArrar.size() != list.size()){
                    postFailed(uploadFinishCallback);
                    return;
                }
                // Files go up in list order, keeping key i, token i and item i paired.
                for (int i = 0; i < list.size(); i++) {
                    // A cancel or an earlier failed put stops the pass here, before the next file
                    // starts.
                    if (isCancelled) {
                        break;
                    }
                    // A one-element array lets the anonymous handler set the flag. Each file gets
                    // a fresh array, so a late completion can only release its own wait.
                    final boolean[] done = new boolean[1];
                    uploadManager.put(list.get(i).path, keyArrar.getString(i), tokenList.get(i),
                            new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, org.json.JSONObject res) {
                                    // A failed put marks the batch cancelled and posts failure,
                                    // then still releases the waiting worker, which stops at the
                                    // next loop check.
                                    if (!info.isOK()) {
                                        isCancelled = true;
                                        postFailed(uploadFinishCallback);
                                    }
                                    synchronized (mLock) {
                                        done[0] = true;
                                        mLock.notify();
                                    }
                                }
                            }, new UploadOptions(null, null, false,
                            new UpProgressHandler() {
                                public void progress(String key, double percent) {

                                }
                            }, new UpCancellationSignal() {
                        // Never asks the SDK to abort, so cancel() takes effect only between
                        // files.
                        public boolean isCancelled() {
                            return false;
                        }
                    }));
                    synchronized (mLock) {
                        try {
                            // Looping on the flag covers a completion that arrived before the wait
                            // began, when no wait happens, and wakeups without a notify.
                            while (!done[0]) {
                                mLock.wait();
                            }
                        } catch (InterruptedException e) {
                            // An interrupt ends the wait for this file, and the loop goes on to
                            // its next check.
                            e.printStackTrace();
                        }
                    }
                }

                // Reached once the loop ends; a cancel or a failed put suppresses the success
                // report.
                if (!isCancelled) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (uploadFinishCallback != null) {
                                // Each entry is the storage key the file was put under.
                                uploadFinishCallback.onUploadSuccess(keyArrar);
                            }
                        }
                    });
                }

            }
        };
        // Runs on the app's background pool, so upload returns at once.
        AppInstances.getPoolExecutor().forBackgroundTasks().execute(runnable);
    }

    /**
     * Follows the same token and put sequence as upload, but requests tokens for the video bucket
     * and builds one VideoJson per item. It then continues with uploadThumb on the same worker
     * thread instead of reporting success itself.
     */
    public void uploadVideo(final List<ResultItem> list, final IndexProgressCallback callback, final UploadVideoFinishCallback uploadFinishCallback) {
        mHandler = new Handler(Looper.getMainLooper());
        // Filled here in list order; uploadThumb later adds each entry's thumbnail at the same
        // index.
        final List<VideoJson> videoJsonList = new ArrayList<>();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                JSONObject keys = getKeys(list);
                // Sends these tokens to the pivot-video bucket; uploadThumb's request carries no
                // bucket entry.
                keys.put("bucket", "pivot-video");
                UploadService uploadToken = UploadEngine.getInstance().create(UploadService.class);
                uploadToken.uploadTokens(keys)
                        .subscribe(new Subscriber<UploadTokenJson>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                tokenList = null;
                                postFailed(uploadFinishCallback);
                            }

                            @Override
                            public void onNext(UploadTokenJson uploadTokenJson) {
                                tokenList = uploadTokenJson.tokens;
                            }
                        });
                if (tokenList == null || tokenList.isEmpty() || keyArrar == null || keyArrar.size() == 0) {
                    return;
                }

                if (tokenList.size() != keyArrar.size() || keyArrar.size() != list.size()){
                    postFailed(uploadFinishCallback);
                    return;
                }
                for (int i = 0; i < list.size(); i++) {
                    if (isCancelled) {
                        break;
                    }
                    // The entry is recorded before its put, using the key as url and the picker's
                    // metadata for duration, size, dimensions, MIME type and rotation.
                    ResultItem resultItem = list.get(i);
                    VideoJson item = new VideoJson();
                    item.url = keyArrar.getString(i);
                    item.dur = resultItem.duration;
                    item.w = resultItem.width;
                    item.h = resultItem.height;
                    item.mimeType = resultItem.mimeType;
                    item.rotate = resultItem.rotate;
                    item.size = resultItem.size;
                    videoJsonList.add(item);
                    final boolean[] done = new boolean[1];
                    uploadManager.put(list.get(i).path, keyArrar.getString(i), tokenList.get(i),
                            new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, org.json.JSONObject res) {
                                    if (!info.isOK()) {
                                        isCancelled = true;
                                        postFailed(uploadFinishCallback);
                                    }
                                    synchronized (mLock) {
                                        done[0] = true;
                                        mLock.notify();
                                    }
                                }
                            }, new UploadOptions(null, null, false,
                            new UpProgressHandler() {
                                public void progress(String key, double percent) {

                                }
                            }, new UpCancellationSignal() {
                        public boolean isCancelled() {
                            return false;
                        }
                    }));
                    synchronized (mLock) {
                        try {
                            while (!done[0]) {
                                mLock.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Skipped after a cancel or a failure, which was reported already (or asked for).
                if (!isCancelled) {
                    // Runs on this same worker thread, so the thumbnail pass keeps it blocked too.
                    uploadThumb(list, videoJsonList, uploadFinishCallback);
                }
            }
        };
        AppInstances.getPoolExecutor().forBackgroundTasks().execute(runnable);
    }

    /**
     * Called on uploadVideo's worker thread. It requests fresh keys and tokens, takes a frame from
     * each video with MediaMetadataRetriever, uploads it as JPEG bytes, and attaches its key and
     * size to the matching VideoJson.
     */
    private void uploadThumb(final List<ResultItem> list, final List<VideoJson> videoJsonList, final UploadVideoFinishCallback uploadVideoFinishCallback) {
        // Replaces keyArrar with a new set of keys for the thumbnails; the video keys already live
        // in videoJsonList.
        JSONObject keys = getKeys(list);
        UploadService uploadToken = UploadEngine.getInstance().create(UploadService.class);
        uploadToken.uploadTokens(keys)
                .subscribe(new Subscriber<UploadTokenJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        tokenList = null;
                        postFailed(uploadVideoFinishCallback);
                    }

                    @Override
                    public void onNext(UploadTokenJson uploadTokenJson) {
                        tokenList = uploadTokenJson.tokens;
                    }
                });
        // Same guards as the video pass: no tokens ends the pass without a callback, and
        // mismatched counts fail it.
        if (tokenList == null || tokenList.isEmpty() || keyArrar == null || keyArrar.size() == 0) {
            return;
        }
        if (tokenList.size() != keyArrar.size() || keyArrar.size() != list.size()){
            postFailed(uploadVideoFinishCallback);
            return;
        }
        // Index i is shared by list, keyArrar, tokenList and videoJsonList. uploadVideo added one
        // entry per item and calls here only when its loop ran to the end, so the sizes match.
        for (int i = 0; i < list.size(); i++) {
            if (isCancelled) {
                break;
            }
            ImageJson imageJson = new ImageJson();
            imageJson.url = keyArrar.getString(i);
            MediaMetadataRetriever media = null;
            Bitmap bitmap;
            try {
                media = new MediaMetadataRetriever();
                media.setDataSource(list.get(i).path);
                // With no time argument, getFrameAtTime picks a representative frame; a null
                // result throws at getWidth and lands in the catch below.
                bitmap = media.getFrameAtTime();
                imageJson.w = bitmap.getWidth();
                imageJson.h = bitmap.getHeight();
            } catch (Exception e) {
                // Any failure while reading the frame ends the whole pass and reports failure;
                // finally still releases the retriever.
                postFailed(uploadVideoFinishCallback);
                return;
            } finally {
                try {
                    // The empty catch also covers media still being null when the retriever could
                    // not be constructed.
                    media.release();
                } catch (Exception e) {
                }
            }
            // Attached before the put, so a failed thumbnail upload still leaves img_info set,
            // though success is then not reported.
            videoJsonList.get(i).img_info = imageJson;

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (bitmap != null) {
                // Compresses to JPEG at quality 80 of 100. The bitmap is recycled once its bytes
                // are in baos, so it must not be used after this.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                bitmap.recycle();
                final boolean[] done = new boolean[1];
                // Uploads the in-memory JPEG bytes instead of a file, with the same per-item wait
                // as the video pass.
                uploadManager.put(baos.toByteArray(), keyArrar.getString(i), tokenList.get(i),
                        new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, org.json.JSONObject res) {
                                if (!info.isOK()) {
                                    isCancelled = true;
                                    postFailed(uploadVideoFinishCallback);
                                }
                                synchronized (mLock) {
                                    done[0] = true;
                                    mLock.notify();
                                }
                            }
                        }, new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            public void progress(String key, double percent) {

                            }
                        }, new UpCancellationSignal() {
                    public boolean isCancelled() {
                        return false;
                    }
                }));
                synchronized (mLock) {
                    try {
                        while (!done[0]) {
                            mLock.wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        // Success carries videoJsonList, each entry now holding its video key and thumbnail info.
        if (!isCancelled) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (uploadVideoFinishCallback != null) {
                        uploadVideoFinishCallback.onUploadSuccess(videoJsonList);
                    }
                }
            });
        }
    }

    /** Tells the caller, on the main thread, that the upload failed. */
    private void postFailed(final UploadFinishCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onUploadFailed();
                }
            }
        });
    }

    /** Tells the caller, on the main thread, that the video upload failed. */
    private void postFailed(final UploadVideoFinishCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onUploadFailed();
                }
            }
        });
    }

    /**
     * Only sets the flag. A running pass stops before its next file or thumbnail, an in-flight put
     * still finishes, and the cancel posts no failure itself.
     */
    public void cancel() {
        isCancelled = true;
    }

    /**
     * Builds one storage key per item with a non-empty path, in list order, and wraps them as
     * {"keys": [...]} for the token request. Skipped items leave keyArrar shorter than the list.
     */
    private JSONObject getKeys(List<ResultItem> list) {
        JSONObject json = new JSONObject();
        // A new array on each call, replacing the field that the other passes read.
        keyArrar = new JSONArray();
        for (ResultItem resultItem : list) {
            if (TextUtils.isEmpty(resultItem.path)) {
                continue;
            }
            File f = new File(resultItem.path);
            // Keys take the form public/<user id>/<MD5 hex of seconds + file name>.<extension from
            // getExtension>. For example, currentTimeMillis 1000500 and a file /sdcard/a.jpg hash
            // the text "1000a.jpg".
            String fileName = "public/" + AccountManager.getInstance().getAccount().getUserId() + "/" + StringUtil.toMD5Hex(System.currentTimeMillis() / 1000
                    + f.getName()) + "." + UploadUtil.getExtension(resultItem);
            keyArrar.add(fileName);
        }
        json.put("keys", keyArrar);
        return json;
    }
}
