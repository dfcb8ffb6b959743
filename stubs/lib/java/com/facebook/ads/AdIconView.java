// Stand-in for Facebook Audience Network's com.facebook.ads.AdIconView (not rebuilt: a plain stand-in so the app's ad code runs): where the advertiser's icon
// would show.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AdIconView extends RelativeLayout {
    private NativeAdBase mAd;

    public AdIconView(Context context) {
        super(context);
    }

    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A loaded ad only turns this grey; the real view draws its icon.
     */
    void setAd(NativeAdBase ad) {
        mAd = ad;
        setBackgroundColor(ad != null && ad.isAdLoaded() ? 0xffbbbbbb : 0);
    }

    public NativeAdBase getAd() {
        return mAd;
    }
}
