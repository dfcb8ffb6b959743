// Stand-in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.utils.OrientationUtils (library not served by any
// registry): turns the activity to landscape (full screen) or portrait as the device is turned, until
// releaseListener().
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class OrientationUtils {
    private final Activity mActivity;
    private final StandardGSYVideoPlayer mPlayer;
    private OrientationEventListener mListener;
    private boolean mLandscape;

    public OrientationUtils(Activity activity, StandardGSYVideoPlayer player) {
        mActivity = activity;
        mPlayer = player;
        mListener = new OrientationEventListener(activity.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int angle) {
                if (angle == ORIENTATION_UNKNOWN) return;
                if ((angle >= 0 && angle <= 30) || angle >= 330) {
                    if (mLandscape) setLandscape(false, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (angle >= 230 && angle <= 310) {
                    if (!mLandscape) setLandscape(true, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (angle >= 50 && angle <= 130) {
                    if (!mLandscape) setLandscape(true, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
            }
        };
        mListener.enable();
    }

    private void setLandscape(boolean landscape, int orientation) {
        mLandscape = landscape;
        mActivity.setRequestedOrientation(orientation);
    }

    public void releaseListener() {
        if (mListener != null) {
            mListener.disable();
            mListener = null;
        }
    }
}
