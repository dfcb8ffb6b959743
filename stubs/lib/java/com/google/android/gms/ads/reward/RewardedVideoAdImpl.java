// Stand-in for Google Mobile Ads' com.google.android.gms.ads.reward RewardedVideoAd implementation (not rebuilt: a plain stand-in so the app's ad code runs). A load
// with an ad unit id fills at once (an empty id fails as an invalid request); showing a loaded ad plays it
// through and rewards: opened, started, completed, rewarded, closed, each on the main thread. A paused ad
// finishes its show when resumed.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAdImpl implements RewardedVideoAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener mListener;
    private boolean mLoaded;
    private boolean mShowing;
    private boolean mPaused;
    private boolean mDestroyed;

    public RewardedVideoAdImpl(Context context) {
    }

    @Override
    public void loadAd(final String adUnitId, AdRequest adRequest) {
        if (mDestroyed) return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed || mListener == null) return;
                if (adUnitId == null || adUnitId.isEmpty()) {
                    mListener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    return;
                }
                mLoaded = true;
                mListener.onRewardedVideoAdLoaded();
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return mLoaded && !mDestroyed;
    }

    @Override
    public void show() {
        if (!isLoaded() || mShowing) return;
        mLoaded = false;
        mShowing = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null || mDestroyed) return;
                mListener.onRewardedVideoAdOpened();
                mListener.onRewardedVideoStarted();
                if (!mPaused) finishShow();
            }
        });
    }

    private void finishShow() {
        if (!mShowing || mListener == null || mDestroyed) return;
        mShowing = false;
        mListener.onRewardedVideoCompleted();
        mListener.onRewarded(new RewardItem() {
            @Override
            public String getType() {
                return "Reward";
            }

            @Override
            public int getAmount() {
                return 1;
            }
        });
        mListener.onRewardedVideoAdClosed();
    }

    @Override
    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    @Override
    public RewardedVideoAdListener getRewardedVideoAdListener() {
        return mListener;
    }

    @Override
    public void pause(Context context) {
        mPaused = true;
    }

    @Override
    public void resume(Context context) {
        mPaused = false;
        if (mShowing) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    finishShow();
                }
            });
        }
    }

    @Override
    public void destroy(Context context) {
        mDestroyed = true;
        mShowing = false;
        mLoaded = false;
        mHandler.removeCallbacksAndMessages(null);
    }
}
