// Stand-in for Google Mobile Ads' com.google.android.gms.ads.MobileAds (not rebuilt: the served SDK is AndroidX-based; a plain stand-in so the app's ad code runs).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdImpl;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAdImpl(context);
    }
}
