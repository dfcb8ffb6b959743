/*
 * Keeps two queues of preloaded Facebook Audience Network native ads, one for each recommend ad id
 * in the app config, behind a lazily created single instance. The first getAd1 or getAd2 call only
 * starts loading, if the config enables recommend ads and both ids are non-empty, and returns
 * null. Later calls hand out the oldest loaded ad and request a replacement, or, with an empty
 * queue and no load in flight, start a load and return null. Loaded ads are pushed at the head and
 * taken from the tail, so they leave in arrival order.
 */
package top.pivot.community.ui.recommend;

import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.util.LinkedList;

import top.pivot.community.AppController;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.LogUtils;

public class AdQueueManager {

    /**
     * Set only when the config check passes, so while it fails every getAd call retries the
     * initialisation.
     */
    private boolean isInit1;
    private boolean isInit2;
    private static AdQueueManager instance;
    private LinkedList<NativeAd> listAd1 = new LinkedList<>();
    private LinkedList<NativeAd> listAd2 = new LinkedList<>();
    /**
     * True from loadAd until the listener reports a result, so an empty queue does not start a
     * second request meanwhile.
     */
    private boolean ad1Loading;
    private boolean ad2Loading;

    private AdQueueManager() {
    }

    public static AdQueueManager instance() {
        if (instance == null) {
            instance = new AdQueueManager();
        }
        return instance;
    }

    private void initAd1() {
        // Both ids must be present even though this path loads only the first one.
        if (AppInstances.configJson.ad_info != null && AppInstances.configJson.ad_info.recommend_ad &&
                !TextUtils.isEmpty(AppInstances.configJson.ad_info.recommend_ad_id_1) &&
                !TextUtils.isEmpty(AppInstances.configJson.ad_info.recommend_ad_id_2)) {
            // The loop bound is 1, so initialisation issues exactly one request.
            for (int i = 0; i < 1; i++) {
                ad1Loading = true;
                final NativeAd nativeAd = new NativeAd(AppController.getAppContext(), AppInstances.configJson.ad_info.recommend_ad_id_1);
                nativeAd.setAdListener(new NativeAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Clearing the flag on error lets the next getAd1 on an empty queue try
                        // again.
                        ad1Loading = false;
                        LogUtils.d("AdQueue", adError.getErrorCode() + "---" + adError.getErrorMessage());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        ad1Loading = false;
                        listAd1.offerFirst((NativeAd) ad);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }
                });
                nativeAd.loadAd();
            }
            // Set as soon as the request is sent, so a call before it loads finds an empty queue
            // with ad1Loading true and returns null without a new request.
            isInit1 = true;
        }
    }

    private void initAd2() {
        if (AppInstances.configJson.ad_info != null && AppInstances.configJson.ad_info.recommend_ad &&
                !TextUtils.isEmpty(AppInstances.configJson.ad_info.recommend_ad_id_1) &&
                !TextUtils.isEmpty(AppInstances.configJson.ad_info.recommend_ad_id_2)) {
            for (int i = 0; i < 1; i++) {
                ad2Loading = true;
                final NativeAd nativeAd = new NativeAd(AppController.getAppContext(), AppInstances.configJson.ad_info.recommend_ad_id_2);
                nativeAd.setAdListener(new NativeAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        ad2Loading = false;
                        LogUtils.d("AdQueue", adError.getErrorCode() + "---" + adError.getErrorMessage());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        ad2Loading = false;
                        listAd2.offerFirst((NativeAd) ad);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }
                });
                nativeAd.loadAd();
            }
            isInit2 = true;
        }
    }

    public NativeAd getAd1() {
        if (!isInit1) {
            initAd1();
            return null;
        } else {
            if (!listAd1.isEmpty()) {
                // Example: ads A then B loaded sit as [B, A]; pollLast returns A, and addAd1 then
                // starts a load whether or not one is already running.
                NativeAd nativeAd = listAd1.pollLast();
                addAd1();
                return nativeAd;
            } else {
                if (!ad1Loading) {
                    addAd1();
                }
                return null;
            }
        }
    }

    /**
     * Reads recommend_ad_id_1 without checking ad_info, relying on getAd1 calling it only after
     * initAd1 has passed that check.
     */
    private void addAd1() {
        ad1Loading = true;
        final NativeAd nativeAd = new NativeAd(AppController.getAppContext(), AppInstances.configJson.ad_info.recommend_ad_id_1);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                ad1Loading = false;
                LogUtils.d("AdQueue", adError.getErrorCode() + "---" + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                ad1Loading = false;
                listAd1.offerFirst((NativeAd) ad);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });
        LogUtils.d("AdQueue", "load");
        nativeAd.loadAd();
    }

    /**
     * Same flow as getAd1, for the second ad id with its own queue and flags.
     */
    public NativeAd getAd2() {
        if (!isInit2) {
            initAd2();
            return null;
        } else {
            if (!listAd2.isEmpty()) {
                NativeAd nativeAd = listAd2.pollLast();
                addAd2();
                return nativeAd;
            } else {
                if (!ad2Loading) {
                    addAd2();
                }
                return null;
            }
        }
    }

    /**
     * Mirrors addAd1 for the second id, without its log line.
     */
    private void addAd2() {
        ad2Loading = true;
        final NativeAd nativeAd = new NativeAd(AppController.getAppContext(), AppInstances.configJson.ad_info.recommend_ad_id_2);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                ad2Loading = false;
                LogUtils.d("AdQueue", adError.getErrorCode() + "---" + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                ad2Loading = false;
                listAd2.offerFirst((NativeAd) ad);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });
        nativeAd.loadAd();
    }
}
