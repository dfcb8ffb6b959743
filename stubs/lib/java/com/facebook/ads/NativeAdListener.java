// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAdListener (not rebuilt: a plain stand-in so the app's ad code runs).
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
