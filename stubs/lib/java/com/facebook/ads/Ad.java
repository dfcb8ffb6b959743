// Stand-in for Facebook Audience Network's com.facebook.ads.Ad (not rebuilt: a plain stand-in so the app's ad code runs).
package com.facebook.ads;

public interface Ad {
    String getPlacementId();

    void loadAd();

    void destroy();
}
