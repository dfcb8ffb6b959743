/*
 * Packs the crop settings into extras under this class's keys and starts the crop activity for a
 * result. The caller's onActivityResult then checks REQUEST_CROP and RESULT_OK and calls
 * getOutput().
 */
package cn.melsania.image.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.yalantis.ucrop.UCropActivity;

/**
 * Opens the crop screen for an image and reads its result. The screen answers the request code
 * REQUEST_CROP with RESULT_OK and the output Uri, or RESULT_CANCELED.
 */
public class Crop {
    /**
     * Callers compare this with requestCode in onActivityResult, so the activity's own request
     * codes must differ from it.
     */
    public static final int REQUEST_CROP = 69;

    /**
     * getOutput reads the result back under EXTRA_OUTPUT_URI, so the result intent must use the
     * same key.
     */
    public static final String EXTRA_INPUT_URI = "cn.melsania.image.crop.InputUri";
    public static final String EXTRA_OUTPUT_URI = "cn.melsania.image.crop.OutputUri";
    public static final String EXTRA_TITLE = "cn.melsania.image.crop.Title";
    public static final String EXTRA_FRAME_WIDTH = "cn.melsania.image.crop.FrameWidth";
    public static final String EXTRA_MAX_WIDTH = "cn.melsania.image.crop.MaxWidth";
    public static final String EXTRA_MAX_HEIGHT = "cn.melsania.image.crop.MaxHeight";

    /**
     * Crops source into destination (written as JPEG) with the frame's shape outWidth:outHeight,
     * the result scaled down to at most outWidth x outHeight. frameWidth is the widest the crop
     * frame may be drawn, in pixels (e.g. the screen width).
     */
    public static void crop(Activity activity, Uri source, Uri destination, int frameWidth, String title,
                            int outWidth, int outHeight) {
        // For example, outWidth 800 and outHeight 600 give a 4:3 frame and a result no larger than
        // 800x600.
        Intent intent = new Intent(activity, UCropActivity.class)
                .putExtra(EXTRA_INPUT_URI, source)
                .putExtra(EXTRA_OUTPUT_URI, destination)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_FRAME_WIDTH, frameWidth)
                .putExtra(EXTRA_MAX_WIDTH, outWidth)
                .putExtra(EXTRA_MAX_HEIGHT, outHeight);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * The Uri the cropped image was written to; null when there is none.
     */
    public static Uri getOutput(Intent result) {
        // A null intent, as after a cancel, or one without the extra both give null.
        return result == null ? null : (Uri) result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }
}
