/*
 * Reports whether the skin manager's current skin is named "night".
 */
package top.pivot;

import android.text.TextUtils;

import skin.support.SkinCompatManager;

public class SkinUtils {

    public static boolean isNightMode() {
        return TextUtils.equals("night", SkinCompatManager.getInstance().getCurSkinName());
    }
}
