/*
 * Shows a GIF full screen from a local cache file, downloading it first when needed. The cache
 * name is the first 16 hex characters of the URL's MD5 hash, placed under PathManager's picture
 * directory. onViewCreated asks isLocal for that file and calls download on a miss. download
 * fetches the URL with OkHttp on an io thread and writes it to the cache file. It emits Progress
 * events (type 1 start, type 2 periodic, type 3 done) on the main thread, which drive the round
 * progress bar and finally hand the file to Fresco. A failed download shows a toast and deletes
 * the file. The wiv, progressView and root views must be bound before onViewCreated uses them.
 */
package top.pivot.community.ui.mediabrowse;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.pivot.community.R;
import top.pivot.community.manager.PathManager;
import top.pivot.community.ui.base.BaseFragment;
import top.pivot.community.utils.StringUtil;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.widget.MediaBrowseLayout;
import top.pivot.community.widget.RoundProgressBar;
import top.pivot.community.widget.WebImageView;

/**
 * 显示gif
 */

public class GifBrowseFragment extends BaseFragment {
    WebImageView wiv;
    RoundProgressBar progressView;
    MediaBrowseLayout root;
    /**
     * Argument key under which newInstance stores the GIF URL, read back in onViewCreated.
     */
    public static final String INTENT_URL = "url";
    private String url;
    /**
     * A new client is created on each download subscription and assigned here.
     */
    private OkHttpClient okHttpClient;

    public static GifBrowseFragment newInstance(String url) {
        GifBrowseFragment fragment = new GifBrowseFragment();
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_gif, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        url = getArguments().getString(INTENT_URL);
        // isLocal returns a path only when the cache file already exists; a null result triggers
        // the download path.
        final String path = isLocal(url);
        if (TextUtils.isEmpty(path)) {
            download();
        } else {
            String newPath = "file://" + path;
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(newPath))
                    .setAutoPlayAnimations(true)
                    .build();
            // The GIF is scaled to fit inside the view, and the view is sized to fill its parent
            // and centred.
            wiv.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            wiv.setLayoutParams(lp);
            wiv.setController(controller);
        }
        // Over-scroll on root is switched on in both the cached and the download paths.
        root.setOverScroll(true);
    }

    private void download() {
        // Shows a starting value before the content length is known; the type 1 event later sets
        // the bar's maximum.
        progressView.setProgress(10);
        // The name must match the one isLocal builds, so a finished download is found as cached
        // next time.
        final String path = PathManager.instance().picUrlDir() + StringUtil.toMD5Hex(url)
                .substring(0, 16);
        final File file = new File(path);
        Observable.unsafeCreate(new Observable.OnSubscribe<Progress>() {
            @Override
            public void call(Subscriber<? super Progress> subscriber) {
                // The URL must contain '!': only the part before it is requested, so "a.gif!w200"
                // fetches "a.gif". Without '!', indexOf gives -1 and substring throws. The cache
                // name still uses the full URL.
                String temp = url.substring(0, url.indexOf("!"));
                Request request = new Request.Builder().url(temp).build();
                okHttpClient = new OkHttpClient();
                Call call = null;
                Response response = null;
                try {
                    call = okHttpClient.newCall(request);
                    response = call.execute();
                    // A non-success status is reported as an error, and the following check then
                    // skips writing.
                    if (!response.isSuccessful()) {
                        subscriber.onError(new Exception());
                    }
                    if (response != null && response.isSuccessful()) {
                        long contentLength = response.body().contentLength();
                        // The file is opened in append mode, so any bytes already in it stay ahead
                        // of the new ones.
                        FileOutputStream fos = new FileOutputStream(file, true);
                        InputStream is = response.body().byteStream();
                        long last = 0, now = 0;
                        byte[] buffer = new byte[BUF_SIZE];
                        int len = 0;
                        Progress progress = new Progress();
                        progress.type = 1;
                        // OkHttp reports -1 when the length is unknown, and that value becomes
                        // total. c keeps the total for every later event.
                        final int c = progress.total = (int) contentLength;
                        // The type 1 event reaches the main thread before any bytes are read, so
                        // the bar's maximum is set first.
                        subscriber.onNext(progress);
                        int cur = 0;
                        while (-1 != (len = is.read(buffer))) {
                            fos.write(buffer, 0, len);
                            cur += len;
                            now = System.currentTimeMillis();
                            // Limits type 2 events to at most one per 200 ms. A download whose 16
                            // KB reads all finish within 200 ms of the first read emits no type 2
                            // events at all.
                            if (now > last + 200) {
                                last = now;
                                progress.type = 2;
                                progress.total = c;
                                progress.length = cur;
                                subscriber.onNext(progress);
                            }
                        }
                        // Flushes the data to disk before the type 3 event, so Fresco reads the
                        // complete file.
                        fos.getFD().sync();
                        fos.close();
                        is.close();
                        // The type 3 event keeps the length and total from the last update; onNext
                        // only hides the bar and loads the file.
                        progress.type = 3;
                        subscriber.onNext(progress);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Lets onError remove the partly written file so it is not taken for a cached one
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Progress>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached both for a non-success status and for an IOException; the file
                        // is removed so isLocal will not report it later.
                        ToastUtil.showLENGTH_SHORT("Download error");
                        if (null != file && file.exists()) {
                            file.delete();
                        }
                    }

                    @Override
                    public void onNext(Progress progress) {
                        switch (progress.type) {
                            case 1:
                                progressView.setVisibility(View.VISIBLE);
                                progressView.setMax(progress.total);
                                break;
                            case 2:
                                // Below 10% the bar is held at 10% of total. For example, total
                                // 1000 and length 50 give p = 0.05, so the bar shows 100, matching
                                // the 10 set before the download.
                                float p = progress.length / (float) progress.total;
                                if (p < 0.1) {
                                    progressView.setProgress((int) (progress.total * 0.1));
                                } else {
                                    progressView.setProgress(progress.length);
                                }
                                break;
                            case 3:
                                progressView.setVisibility(View.GONE);
                                // Uses the same path the download wrote to, computed in the
                                // enclosing download call.
                                String newPath = "file://" + path;
                                AbstractDraweeController controller = Fresco
                                        .newDraweeControllerBuilder()
                                        .setUri((Uri.parse(newPath)))
                                        .setAutoPlayAnimations(true)
                                        .build();
                                wiv.getHierarchy().setActualImageScaleType(ScalingUtils
                                        .ScaleType.FIT_CENTER);
                                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                                        .LayoutParams.MATCH_PARENT);
                                lp.gravity = Gravity.CENTER;
                                wiv.setLayoutParams(lp);
                                wiv.setController(controller);
                                break;
                        }
                    }
                });
    }

    /**
     * Each read copies up to 16 KB, which is also the granularity of the progress counts.
     */
    protected static final int BUF_SIZE = 16 * 1024;

    /**
     * Event passed from the download thread to the UI. type 1 carries total, type 2 carries length
     * and total, and type 3 marks completion.
     */
    public static class Progress {
        int length;
        int total;
        int type;
    }

    /**
     * Reports a cached copy only by whether the file exists, without checking its size. The name
     * is built the same way as in download.
     */
    public String isLocal(String url) {
        String name = StringUtil.toMD5Hex(url).substring(0, 16);
        String path = PathManager.instance().picUrlDir() + name;
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            return path;
        }
        return null;
    }

    /**
     * Bound to root by GifBrowseFragment_ViewBinding, so a tap anywhere on the page goes back.
     */
    public void onClick(View view) {
        getActivity().onBackPressed();
    }
}
