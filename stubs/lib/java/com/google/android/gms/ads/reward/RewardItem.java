// Stand-in for Google Mobile Ads' com.google.android.gms.ads.reward.RewardItem (not rebuilt: a plain stand-in so the app's ad code runs).
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
