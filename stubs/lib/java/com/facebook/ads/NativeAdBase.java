// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAdBase (not rebuilt: a plain stand-in so the app's ad code runs). Loading always fills with a
// local test ad for the placement (listener called on the main thread); an empty placement id fails.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class NativeAdBase implements Ad {
    final Context mContext;
    private final String mPlacementId;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    NativeAdListener mListener;
    private boolean mLoaded;
    private boolean mDestroyed;

    NativeAdBase(Context context, String placementId) {
        mContext = context;
        mPlacementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        mListener = listener;
    }

    @Override
    public String getPlacementId() {
        return mPlacementId;
    }

    @Override
    public void loadAd() {
        // No request is made: a non-empty placement id always loads with the fixed texts below,
        // whereas the real SDK fetches an ad and may fail with no fill.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed || mListener == null) return;
                if (mPlacementId == null || mPlacementId.isEmpty()) {
                    mListener.onError(NativeAdBase.this, AdError.INTERNAL_ERROR);
                    return;
                }
                mLoaded = true;
                mListener.onAdLoaded(NativeAdBase.this);
                mListener.onMediaDownloaded(NativeAdBase.this);
            }
        });
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    @Override
    public void destroy() {
        mDestroyed = true;
        mLoaded = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    public String getAdvertiserName() {
        return mLoaded ? "Audience Network" : null;
    }

    public String getSponsoredTranslation() {
        return mLoaded ? "Sponsored" : null;
    }

    public String getAdCallToAction() {
        return mLoaded ? "Learn More" : null;
    }

    public String getAdSocialContext() {
        return mLoaded ? "Test ad" : null;
    }

    public String getAdBodyText() {
        return mLoaded ? "Test ad for placement " + mPlacementId : null;
    }
}
