// Stand-in for Facebook Audience Network's com.facebook.ads.AudienceNetworkAds (not rebuilt: a plain stand-in so the app's ad code runs).
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private static boolean sInitialized;

    private AudienceNetworkAds() {
    }

    /**
     * Only sets a flag; the real call starts the SDK.
     */
    public static void initialize(Context context) {
        sInitialized = context != null;
    }

    public static boolean isInitialized(Context context) {
        return sInitialized;
    }
}
