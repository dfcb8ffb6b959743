// Stand-in for Facebook Audience Network's com.facebook.ads.AdChoicesView (not rebuilt: a plain stand-in so the app's ad code runs): the "AdChoices" label of an ad.
package com.facebook.ads;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdChoicesView extends LinearLayout {
    public AdChoicesView(Context context, NativeAdBase nativeAd) {
        this(context, nativeAd, false);
    }

    /**
     * Ignores nativeAd and expandable; the real view draws the ad's AdChoices icon.
     */
    public AdChoicesView(Context context, NativeAdBase nativeAd, boolean expandable) {
        super(context);
        TextView label = new TextView(context);
        label.setText("AdChoices");
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        addView(label);
    }
}
