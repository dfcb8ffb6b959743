/*
 * Launches the Matisse media picker with preset combinations of allowed types, selection limit,
 * filters and preselected items, and turns its result back into lists. Every open path builds the
 * picker for an Activity with countable selection, camera capture, portrait-only orientation, a
 * grid size from R.dimen.grid_expected_size, a 0.6 thumbnail scale and Fresco image loading, then
 * calls forResult with the caller's request code. The caller gets the picks in onActivityResult
 * under that code and passes the Intent to obtainResult or obtainLocalResult. The methods ending
 * in 2 convert LocalMedia lists into ResultItem so an earlier selection can be preselected.
 */
package top.pivot.community.ui.selectmedia;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

import android.app.Activity;
import android.content.Intent;

import cn.melsania.image.loader.FrescoEngine;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.ResultItem;
import com.zhihu.matisse.filter.VideoSizeFilter;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import top.pivot.community.R;
import top.pivot.community.bean.LocalMedia;

public class MatisseHelper {
    /**
     * Mixed picker with a default limit of nine items.
     */
    public static void openForSelect(Activity activity, int requestCode) {
        openForSelectLimit(activity, 9, requestCode);
    }

    /**
     * Passes the limit through unchanged, unlike openForOnlyImageSelectLimitCount, which raises
     * values below one.
     */
    public static void openForSelectLimit(Activity activity, int limitSize, int requestCode) {
        open(activity,limitSize,requestCode);
    }

    public static void openForSingleSelect(Activity activity, int requestCode) {
        open(activity,1,requestCode);
    }

    /**
     * Shared mixed-type setup. It uses MimeType.ofNormal with false as choose's second argument,
     * and passes 104,857,600 (1024 * 1024 * 100) and 900,000 (60000 * 15) to VideoSizeFilter.
     */
    private static void open(Activity activity,int limitSize,int requestCode){
        Matisse.from(activity)
                .choose(MimeType.ofNormal(), false)
                .countable(true)
                .capture(true)
                .maxSelectable(limitSize)
                .addFilter(new VideoSizeFilter(1024 * 1024 * 100, 60000 * 15))
                .gridExpectedSize(activity.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.6f)
                .imageEngine(new FrescoEngine())
                .forResult(requestCode);
    }

    public static void openForOnlyImageSelect(Activity activity, int requestCode) {
        openForOnlyImageSelectLimitCount(activity, 9, requestCode);
    }

    public static void openForOnlyImageSelectLimitCount(Activity activity, int limitCount, int requestCode) {
        // Counts below one are raised to one, so 0 or -3 gives a single-pick picker while 5 stays
        // 5.
        imageSelect(activity, requestCode,EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF, MimeType.BMP),(limitCount<1?1:limitCount));
    }

    public static void openForOnlySingleImageSelect(Activity activity, int requestCode) {
        imageSelect(activity, requestCode,EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF, MimeType.BMP),1);
    }

    public static void openForOnlySingleVideoSelect(Activity activity, int requestCode) {
        // Video-only picker limited to one item, using the larger filter values in videoSelect.
        videoSelect(activity, requestCode,MimeType.ofVideo(),1);
    }

    public static void openForOnlyStaticImageSelect(Activity activity, int requestCode) {
        // Static images only: GIF is left out of the type set, and the limit is nine.
        imageSelect(activity, requestCode,EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP),9);
    }

    public static void openForSingleStaticImageSelect(Activity activity,int requestCode) {
        imageSelect(activity, requestCode,EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP),1);
    }

    /**
     * Video variant that enables video and shows only the requested media type. It passes
     * 1,048,576,000 (1024 * 1024 * 1000) and 3,600,000 to VideoSizeFilter, which are ten times the
     * first value and four times the second value the mixed picker uses.
     */
    private static void videoSelect(Activity activity,int requestCode,Set<MimeType> mimeTypes,int limitSize){
        Matisse.from(activity)
                .choose(mimeTypes, true)
                .countable(true)
                .capture(true)
                .video(true)
                .showSingleMediaType(true)
                .maxSelectable(limitSize)
                .addFilter(new VideoSizeFilter(1024 * 1024 * 1000, 3600000))
                .gridExpectedSize(activity.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.6f)
                .imageEngine(new FrescoEngine())
                .forResult(requestCode);
    }

    /**
     * Image variant with video turned off and one media type shown. No size filter is added on
     * this path.
     */
    private static void imageSelect(Activity activity,int requestCode,Set<MimeType> mimeTypes,int limitSize){
        Matisse.from(activity)
                .choose(mimeTypes, true)
                .countable(true)
                .capture(true)
                .video(false)
                .showSingleMediaType(true)
                .maxSelectable(limitSize)

                .gridExpectedSize(activity.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.6f)
                .imageEngine(new FrescoEngine())
                .forResult(requestCode);
    }

    /**
     * Static-image picker capped at nine that opens with selectedMedias already checked. It still
     * adds the same VideoSizeFilter as the mixed picker.
     */
    public static void openForSelectStaticWithSelected(Activity activity, int requestCode, List<ResultItem> selectedMedias) {
        Set<MimeType> mimeTypes = EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP);

        Matisse.from(activity)
                .choose(mimeTypes, true)
                .countable(true)
                .capture(true)
                .maxSelectable(9)
                .addFilter(new VideoSizeFilter(1024 * 1024 * 100, 60000 * 15))
                .gridExpectedSize(activity.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.6f)
                .withSelected(selectedMedias)
                .imageEngine(new FrescoEngine())
                .forResult(requestCode);
    }


    /**
     * Mixed picker capped at nine with selectedMedias preselected.
     */
    public static void openForSelectWithSelected(Activity activity, int requestCode, List<ResultItem> selectedMedias) {
        Matisse.from(activity)
                .choose(MimeType.ofNormal(), false)
                .countable(true)
                .capture(true)
                .maxSelectable(9)
                .addFilter(new VideoSizeFilter(1024 * 1024 * 100, 60000 * 15))
                .gridExpectedSize(activity.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.6f)
                .withSelected(selectedMedias)
                .imageEngine(new FrescoEngine())
                .forResult(requestCode);
    }

    public static void openForSelectWithSelected2(Activity activity, int requestCode, List<LocalMedia> selectedMedias) {
        // Each LocalMedia becomes a ResultItem with its id, path, MIME type and size, and null in
        // the fourth slot. An empty list gives no preselection, and a null list throws
        // NullPointerException in the loop.
        List<ResultItem> tempSelected = new ArrayList<>();
        for (LocalMedia localMedia : selectedMedias) {
            ResultItem temp = new ResultItem(localMedia.mediaID, localMedia.path, localMedia.mimeType, null, localMedia.width, localMedia.height);
            tempSelected.add(temp);
        }
        openForSelectWithSelected(activity, requestCode, tempSelected);
    }

    public static void openForSelectStaticWithSelected2(Activity activity, int requestCode, List<LocalMedia> selectedMedias) {
        // Same conversion as openForSelectWithSelected2, but the result opens the static-image
        // picker.
        List<ResultItem> tempSelected = new ArrayList<>();
        for (LocalMedia localMedia : selectedMedias) {
            ResultItem temp = new ResultItem(localMedia.mediaID, localMedia.path, localMedia.mimeType, null, localMedia.width, localMedia.height);
            tempSelected.add(temp);
        }
        openForSelectStaticWithSelected(activity, requestCode, tempSelected);
    }

    public static List<ResultItem> obtainResult(Intent data) {
        // A null Intent yields a new empty list, so callers can iterate without a null check.
        return data == null ? new ArrayList<ResultItem>() : Matisse.obtainResult(data);
    }

    public static List<LocalMedia> obtainLocalResult(Intent data) {
        // A null Intent gives an empty list here too, so the method returns an empty LocalMedia
        // list.
        List<ResultItem> selectMediaPath = data == null ? new ArrayList<ResultItem>() : Matisse.obtainResult(data);
        List<LocalMedia> localMedia = new ArrayList<>();
        for (ResultItem vt : selectMediaPath) {
            LocalMedia tempMedia = new LocalMedia();
            tempMedia.mediaID = (int) vt.id;
            tempMedia.path = vt.path;
            tempMedia.mimeType = vt.mimeType;
            tempMedia.width = vt.width;
            tempMedia.height = vt.height;
            // 2 = image, 1 = video
            tempMedia.type = 2;
            // Any MIME type containing "video" marks a video: "video/mp4" gives 1, while
            // "image/png" or a null type keeps 2.
            if (vt.mimeType != null && vt.mimeType.contains("video")) {
                tempMedia.type = 1;
            }
            localMedia.add(tempMedia);
        }
        return localMedia;
    }
}
