// Stand-in for Facebook Audience Network's com.facebook.ads.MediaView (not rebuilt: a plain stand-in so the app's ad code runs): a neutral area where the ad's
// media would show.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MediaView extends RelativeLayout {
    private NativeAdBase mAd;

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A loaded ad just turns this light grey; the real view shows its media.
     */
    void setAd(NativeAdBase ad) {
        mAd = ad;
        setBackgroundColor(ad != null && ad.isAdLoaded() ? 0xffdddddd : 0);
    }

    public NativeAdBase getAd() {
        return mAd;
    }
}
