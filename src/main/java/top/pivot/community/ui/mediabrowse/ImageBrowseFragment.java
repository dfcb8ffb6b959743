/*
 * Shows one ImageJson full screen in a zoomable BigImageView, starting from a view-size image and
 * switching to the raw image when it is cached or requested. onViewCreated picks the first URL and
 * calls processRawUrl where needed. processRawUrl checks Fresco's disk cache and tells the hosting
 * MediaBrowseActivity whether to offer the raw-image button. loadRawImage, called from outside,
 * loads the raw URL and reports percent progress through syncRawProgress. mProtectFromClickChange
 * blocks repeat loads until onFinish. The host must be a MediaBrowseActivity, because the fragment
 * casts getActivity to it.
 */
package top.pivot.community.ui.mediabrowse;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.davemorrissey.labs.subscaleview.OnOverScrollListener;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.concurrent.Executors;

import top.pivot.community.AppController;
import top.pivot.community.R;
import top.pivot.community.json.ImageJson;
import top.pivot.community.ui.base.BaseFragment;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.widget.MediaBrowseLayout;
import top.pivot.community.widget.RoundProgressBar;
import top.pivot.community.widget.bigImage.BigImageView;
import top.pivot.community.widget.bigImage.ProgressIndicator;

public class ImageBrowseFragment extends BaseFragment {
    BigImageView big_image;
    RoundProgressBar progressView;
    MediaBrowseLayout root;
    public static final String INTENT_IMAGE_JSON = "image-json";

    private ImageJson imageJson;
    /**
     * Set once the raw image is shown or found cached; getRawBtnText then returns null.
     */
    private boolean isRaw;
    /**
     * Last percent reported to the activity during a raw load, never below 10.
     */
    private int rawProgress;
    private boolean isOverScroll;

    public static ImageBrowseFragment newInstance(ImageJson imageJson) {
        ImageBrowseFragment fragment = new ImageBrowseFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(INTENT_IMAGE_JSON, imageJson);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_img, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageJson = getArguments().getParcelable(INTENT_IMAGE_JSON);
        big_image.setInitScaleType(3);
        big_image.getImageView().setZoomEnabled(true);
        big_image.getImageView().setMinimumScaleType(1);
        big_image.setOptimizeDisplay(true);
        String url = null;
        // A .bmp view URL falls back to the thumbnail, while the raw URL is still checked in the
        // disk cache.
        if (!TextUtils.isEmpty(imageJson.view_Url) && imageJson.view_Url.contains(".bmp")) {
            url = imageJson.thumb_url;
            processRawUrl();
        } else {
            // A raw image already in the bitmap memory cache is shown directly, and the activity
            // is told to hide the raw button.
            if (!TextUtils.isEmpty(imageJson.raw_url) && Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(imageJson.raw_url))) {
                url = imageJson.raw_url;
                if (getActivity() != null) {
                    ((MediaBrowseActivity) getActivity()).syncRawBtn(false, this);
                }
                isRaw = true;
            } else {
                url = imageJson.view_Url;
                processRawUrl();
            }
        }
        if (!TextUtils.isEmpty(url)) {
            // The toast is shown, but loading of the .bmp URL is still attempted.
            if (url.contains(".bmp")) {
                ToastUtil.show("Fail to load this picture");
            }
            // URLs starting with "res" go through showResImage; all others are parsed as a Uri.
            if (url.startsWith("res"))
                big_image.showResImage(url);
            else
                big_image.showImage(Uri.parse(url));
        }
        big_image.setProgressIndicator(new ProgressIndicator() {
            @Override
            public View getView(BigImageView parent) {
                return null;
            }

            @Override
            public void onStart() {
                progressView.setVisibility(View.VISIBLE);
                progressView.setProgress(10);
            }

            @Override
            public void onProgress(int progress) {
                progressView.setProgress(progress);
                // The bar is first set to the reported value, then raised to a floor of 10, so a
                // report of 4 shows 10.
                if (progress < 10) {
                    progressView.setProgress(10);
                }
            }

            @Override
            public void onFinish() {
                progressView.setVisibility(View.GONE);
            }
        });
        big_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    getActivity().onBackPressed();
                }
            }
        });
        // Forwards the image view's over-scroll state to root, the MediaBrowseLayout.
        big_image.setOnOverScrollListener((new OnOverScrollListener() {
            @Override
            public void onOverScroll(boolean isOverScroll) {
                root.setOverScroll(isOverScroll);
            }
        }));
    }

    public void onClick(View view) {
        getActivity().onBackPressed();
    }

    /**
     * Returns null when the raw image is shown, "NN%" while a raw load runs, and otherwise the
     * view-original label.
     */
    public String getRawBtnText() {
        if (isRaw) {
            return null;
        } else if (mProtectFromClickChange) {
            return String.format("%d%%", rawProgress);
        } else {
            return AppController.getInstance().getString(R.string.view_original_image);
        }
    }

    public boolean isRaw() {
        return isRaw;
    }

    /**
     * True from the raw load's onStart until its onFinish.
     */
    private boolean mProtectFromClickChange = false;

    /**
     * Does nothing while a raw load is in progress or when there is no raw URL.
     */
    public void loadRawImage() {
        if (mProtectFromClickChange)
            return;
        if (TextUtils.isEmpty(imageJson.raw_url)) {
            return;
        }
        big_image.showImage(Uri.parse(imageJson.raw_url));
        // Replaces the indicator set in onViewCreated, so progressView gets no start or progress
        // updates here, and onFinish only hides it.
        big_image.setProgressIndicator(new ProgressIndicator() {
            @Override
            public View getView(BigImageView parent) {
                return null;
            }

            @Override
            public void onStart() {
                mProtectFromClickChange = true;
                rawProgress = 10;
                if (getActivity() != null) {
                    ((MediaBrowseActivity) getActivity()).syncRawProgress(String.format("%d%%", rawProgress), ImageBrowseFragment.this);
                }
            }

            @Override
            public void onProgress(int progress) {
                if (getActivity() != null) {
                    // Below 10, the stored value is repeated instead of the new one, so the label
                    // never drops under 10%: a report of 3 still shows "10%".
                    if (progress < 10) {
                        ((MediaBrowseActivity) getActivity()).syncRawProgress(String.format("%d%%", rawProgress), ImageBrowseFragment.this);
                    } else {
                        rawProgress = progress;
                        ((MediaBrowseActivity) getActivity()).syncRawProgress(String.format("%d%%", progress), ImageBrowseFragment.this);
                    }
                }
            }

            @Override
            public void onFinish() {
                progressView.setVisibility(View.GONE);
                if (getActivity() != null) {
                    ((MediaBrowseActivity) getActivity()).syncRawBtn(false, ImageBrowseFragment.this);
                }
                mProtectFromClickChange = false;
                isRaw = true;
            }
        });
    }

    /**
     * Asks the disk cache on a new single-thread executor. The result is posted to big_image so
     * that the activity and view updates run on the UI thread.
     */
    private void processRawUrl() {
        if (TextUtils.isEmpty(imageJson.raw_url)) {
            return;
        }
        Fresco.getImagePipeline().isInDiskCache(Uri.parse(imageJson.raw_url)).subscribe(new BaseDataSubscriber<Boolean>() {
            @Override
            protected void onNewResultImpl(DataSource<Boolean> dataSource) {
                // Intermediate results are ignored; only the finished one carries the cache
                // answer.
                if (!dataSource.isFinished()) {
                    return;
                }
                final boolean isInCache = dataSource.getResult().booleanValue();
                if (getActivity() != null) {
                    big_image.post(new Runnable() {
                        @Override
                        public void run() {
                            // The activity is checked again because the fragment may detach
                            // between the post and the run.
                            if (getActivity() != null) {
                                ((MediaBrowseActivity) getActivity()).syncRawBtn(!isInCache, ImageBrowseFragment.this);
                                if (isInCache) {
                                    isRaw = true;
                                    big_image.showImage(Uri.parse(imageJson.raw_url));
                                }
                            }
                        }
                    });
                }
            }

            // On failure the button state is left unchanged.
            @Override
            protected void onFailureImpl(DataSource<Boolean> dataSource) {

            }
        }, Executors.newSingleThreadExecutor());
    }
}
