/*
 * Loads the Barlow font files from assets on demand and returns them by an integer code: 1 Medium,
 * 2 Regular, 3 SemiBold, and any other value Bold. Each typeface is created on first request and
 * kept in its field. However, getInstances builds a new object on every call, so that caching
 * lasts only as long as the caller keeps the same instance.
 */
package top.pivot.community.utils;

import android.graphics.Typeface;

import cn.melsania.base.BaseApplication;

public class TypeFaceInstances {

    private Typeface barlowBold;
    private Typeface barlowMedium;
    private Typeface barlowRegular;
    private Typeface barlowSemiBold;

    private TypeFaceInstances() {
    }

    public static TypeFaceInstances getInstances() {
        return new TypeFaceInstances();
    }

    public Typeface getTypeface(int font) {
        switch (font) {
            case 1:
                if (barlowMedium == null) {
                    barlowMedium = Typeface.createFromAsset(
                            BaseApplication.getAppContext().getAssets(), "fonts/Barlow-Medium.ttf");
                }
                return barlowMedium;
            case 2:
                if (barlowRegular == null) {
                    barlowRegular = Typeface.createFromAsset(
                            BaseApplication.getAppContext().getAssets(),
                            "fonts/Barlow-Regular.ttf");
                }
                return barlowRegular;
            case 3:
                if (barlowSemiBold == null) {
                    barlowSemiBold = Typeface.createFromAsset(
                            BaseApplication.getAppContext().getAssets(),
                            "fonts/Barlow-SemiBold.ttf");
                }
                return barlowSemiBold;

            // Catches 0, negatives and every unlisted code, all mapping to Barlow-Bold.
            default:
                if (barlowBold == null) {
                    barlowBold = Typeface.createFromAsset(
                            BaseApplication.getAppContext().getAssets(), "fonts/Barlow-Bold.ttf");
                }
                return barlowBold;
        }
    }


}
