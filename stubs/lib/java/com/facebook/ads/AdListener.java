// Stand-in for Facebook Audience Network's com.facebook.ads.AdListener (not rebuilt: a plain stand-in so the app's ad code runs).
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
