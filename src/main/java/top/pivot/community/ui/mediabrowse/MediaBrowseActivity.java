/*
 * Shows a swipeable full-screen gallery of ImageJson items passed in through an Intent, and keeps
 * a position counter, a save icon and an original-image button in step with the selected page.
 * open builds the Intent; onCreate sets up the window and calls initViews, which attaches the
 * adapter and a page listener that refreshes the overlay through updateRawBtn. Each
 * ImageBrowseFragment page reports back through syncRawProgress and syncRawBtn, which act only for
 * the fragment currently shown. Saving downloads the current item's raw_url with OkHttp on an IO
 * thread and reports progress on the main thread.
 */
package top.pivot.community.ui.mediabrowse;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.support.statusbar.LightStatusBarCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.pivot.community.R;
import top.pivot.community.json.ImageJson;
import top.pivot.community.manager.PathManager;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.widget.SDProgressHUD;

public class MediaBrowseActivity extends FragmentActivity {

    /**
     * Read buffer for the save download: 16384 bytes per read call.
     */
    protected static final int BUF_SIZE = 16 * 1024;
    public static final String INTENT_LIST = "list";
    public static final String INTENT_POSITION = "position";
    private ArrayList<ImageJson> list = new ArrayList<>();
    private MediaBrowsePagerAdapter adapter;

    /**
     * The list travels as a parcelable extra, so each ImageJson must be Parcelable; position picks
     * the page shown first.
     */
    public static void open(Context context, ArrayList<ImageJson> list, int position) {
        Intent intent = new Intent(context, MediaBrowseActivity.class);
        intent.putParcelableArrayListExtra(INTENT_LIST, list);
        intent.putExtra(INTENT_POSITION, position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are cleared before super.onCreate and setContentView so the browser draws
        // with plain, opaque system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Passing false asks for light (not dark) status bar icons over the dark viewer.
        LightStatusBarCompat.setLightStatusBar(getWindow(), false);
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.alpha_in, 0);
        setContentView(R.layout.activity_media_browse);
        // initViews reads viewPager, tv_position and iv_save, so it runs only after the layout is
        // set and bound.
        ButterKnife.bind(this);
        initViews();
    }

    ImageView iv_save;
    TextView original_image_btn;
    TextView tv_position;

    ViewPager viewPager;

    protected void initViews() {
        list = getIntent().getParcelableArrayListExtra(INTENT_LIST);
        // With no list there is no adapter and no page listener.
        if (list == null)
            return;
        adapter = new MediaBrowsePagerAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(adapter);
        int position = getIntent().getIntExtra(INTENT_POSITION, 0);
        // The bound check keeps list.get in range; the counter adds before it concatenates, so
        // position 2 in a 5-item list shows "3/5".
        if (position < list.size()) {
            viewPager.setCurrentItem(position);
            tv_position.setText(position + 1 + "/" + list.size());
            // The save icon appears only when the item has a raw_url to download.
            if (TextUtils.isEmpty(list.get(position).raw_url)) {
                iv_save.setVisibility(View.GONE);
            } else {
                iv_save.setVisibility(View.VISIBLE);
            }
            updateRawBtn(list.get(position), position);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The same overlay refresh as in initViews, repeated for every page the user
                // settles on.
                ImageJson imageJson = list.get(position);
                tv_position.setText(position + 1 + "/" + list.size());
                if (TextUtils.isEmpty(imageJson.raw_url)) {
                    iv_save.setVisibility(View.GONE);
                } else {
                    iv_save.setVisibility(View.VISIBLE);
                }
                updateRawBtn(imageJson, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void updateRawBtn(ImageJson imageJson, int position) {
        // Gifs (type 1) hide the original-image button by default.
        updateRawBtn(imageJson.type != 1);
        // instantiateItem returns the page's existing fragment when there is one; for an
        // ImageBrowseFragment its own raw state overrides the visibility set above and supplies
        // the button text.
        Object ins = adapter.instantiateItem(viewPager, position);
        if (ins instanceof ImageBrowseFragment) {
            ImageBrowseFragment imageBrowseFragment = (ImageBrowseFragment) ins;
            updateRawBtn(!imageBrowseFragment.isRaw());
            original_image_btn.setText(imageBrowseFragment.getRawBtnText());
        }
    }

    String rawUrl;
    private OkHttpClient okHttpClient;

    @OnClick({R.id.original_image_btn, R.id.iv_save})
    public void onClick(View view) {
        if (list == null) return;
        int position = viewPager.getCurrentItem();
        ImageJson imageJson = list.get(position);
        // Both buttons act on the item of the current page.
        if (imageJson == null) return;
        if (view.getId() == R.id.original_image_btn) {
            Object obj = adapter.instantiateItem(viewPager, position);
            if (obj instanceof ImageBrowseFragment) {
                ImageBrowseFragment imageBrowseFragment = (ImageBrowseFragment) obj;
                imageBrowseFragment.loadRawImage();
            }
        } else if (view.getId() == R.id.iv_save) {
            // Kept in a field rather than a local because it is reassigned below and also read
            // inside the download callback.
            rawUrl = imageJson.raw_url;

            final String path;
            String ext = ".jpg";
            // The first matching substring wins and .jpg is the default, so "a.png.gif" saves as
            // .png and an address with no known extension saves as .jpg.
            if (rawUrl.contains(".png")) {
                ext = ".png";
            } else if (rawUrl.contains(".jpg")) {
                ext = ".jpg";
            } else if (rawUrl.contains(".webp")) {
                ext = ".webp";
            } else if (rawUrl.contains(".bmp")) {
                ext = ".bmp";
            } else if (rawUrl.contains(".gif")) {
                ext = ".gif";
                // strip the image-processing suffix after "!" to get the original gif
                int suffixIndex = rawUrl.indexOf("!");
                if (suffixIndex >= 0) {
                    rawUrl = rawUrl.substring(0, suffixIndex);
                }
            }

            // The millisecond timestamp gives each save its own file name in the save directory.
            path = PathManager.instance().getSavePicDir() + System.currentTimeMillis() + ext;

            // Emits Progress of type 1 (started, with total), type 2 (periodic bytes read) and
            // type 3 (finished); the same Progress instance is mutated and re-emitted each time.
            Observable.unsafeCreate(new Observable.OnSubscribe<GifBrowseFragment.Progress>() {
                @Override
                public void call(final Subscriber<? super GifBrowseFragment.Progress> subscriber) {

                    // Starting at 0 makes the first chunk always trigger a progress report.
                    long currTime = 0;

                    File file = new File(path);
                    Request request = new Request.Builder().url(rawUrl).build();
                    okHttpClient = new OkHttpClient();
                    try {
                        Response response = okHttpClient.newCall(request).execute();
                        if (!response.isSuccessful())
                            subscriber.onError(new Exception());
                        if (response != null && response.isSuccessful()) {
                            // OkHttp reports -1 when the server sends no length, and that value is
                            // passed through as the total.
                            long contentLength = response.body().contentLength();
                            // Opened in append mode; the timestamped name means the file normally
                            // starts out absent.
                            FileOutputStream fos = new FileOutputStream(file, true);
                            InputStream is = response.body().byteStream();
                            byte[] buf = new byte[BUF_SIZE];
                            int len = 0;
                            GifBrowseFragment.Progress progress = new GifBrowseFragment.Progress();
                            progress.type = 1;
                            progress.total = (int) contentLength;
                            subscriber.onNext(progress);

                            int sum = 0;

                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                                sum += len;
                                long newCurrTime = System.currentTimeMillis();
                                // report progress at most every 200 ms
                                if (newCurrTime > 200 + currTime) {
                                    currTime = newCurrTime;
                                    progress.type = 2;
                                    progress.total = (int) contentLength;
                                    progress.length = sum;
                                    subscriber.onNext(progress);
                                }
                            }

                            // Forces the bytes to disk before the media scanner is told about the
                            // file.
                            fos.getFD().sync();
                            fos.close();
                            is.close();

                            progress.type = 3;
                            subscriber.onNext(progress);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<GifBrowseFragment.Progress>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.show(getString(R.string.net_error));
                            SDProgressHUD.dismiss(MediaBrowseActivity.this);
                        }

                        @Override
                        public void onNext(GifBrowseFragment.Progress progress) {
                            // Type 2 updates are received but not shown; only start and finish
                            // change the UI.
                            switch (progress.type) {
                                case 2:
                                    break;
                                case 1:
                                    // The progress HUD opens when the response arrives and is
                                    // closed on finish or on error.
                                    SDProgressHUD.showProgressHUB(MediaBrowseActivity.this);
                                    break;
                                case 3:
                                    ToastUtil.show("Downloaded");
                                    SDProgressHUD.dismiss(MediaBrowseActivity.this);
                                    String sPath = "file://" + path;
                                    if (path != null) {
                                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                        intent.setData(Uri.parse(sPath));
                                        MediaBrowseActivity.this.sendBroadcast(intent);
                                    }
                                    break;
                            }
                        }
                    });
        }
    }

    private void download(String url) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the finish started by super so the closing screen fades out, mirroring the
        // fade-in from onCreate.
        this.overridePendingTransition(0, R.anim.alpha_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void updateRawBtn(boolean visible) {
        // GONE removes the button from layout rather than leaving an empty gap.
        original_image_btn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Called by fragments; the equality check lets only the fragment of the visible page change
     * the button text, so pages loading in the background do not overwrite it.
     */
    public void syncRawProgress(String text, ImageBrowseFragment imageBrowseFragment) {
        Object obj = adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
        if (obj.equals(imageBrowseFragment)) {
            original_image_btn.setText(text);
        }
    }

    /**
     * Same current-page check as syncRawProgress, applied to button visibility.
     */
    public void syncRawBtn(boolean visible, ImageBrowseFragment imageBrowseFragment) {
        Object obj = adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
        if (obj.equals(imageBrowseFragment)) {
            updateRawBtn(visible);
        }
    }
}
