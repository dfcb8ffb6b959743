// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAd (not rebuilt: a plain stand-in so the app's ad code runs): registered views report the
// impression once and a click on a clickable view reports onAdClicked.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeAd extends NativeAdBase {
    private final List<View> mRegistered = new ArrayList<>();
    private boolean mImpressionLogged;

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView, List<View> clickableViews) {
        unregisterView();
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onAdClicked(NativeAd.this);
            }
        };
        List<View> views = clickableViews != null ? clickableViews : java.util.Collections.singletonList(view);
        for (View v : views) {
            if (v == null) continue;
            v.setOnClickListener(click);
            mRegistered.add(v);
        }
        if (mediaView != null) mediaView.setAd(this);
        if (adIconView != null) adIconView.setAd(this);
        // The impression is reported once, on registering a loaded ad, instead of when the ad is
        // seen on screen as in the real SDK.
        if (!mImpressionLogged && isAdLoaded() && mListener != null) {
            mImpressionLogged = true;
            mListener.onLoggingImpression(this);
        }
    }

    public void unregisterView() {
        for (View v : mRegistered) v.setOnClickListener(null);
        mRegistered.clear();
    }

    @Override
    public void destroy() {
        unregisterView();
        super.destroy();
    }
}
