/*
 * Builds Android share intents for plain text, comments and posts. The rich share path composes a
 * message from stored head and tail preferences, copies it to the clipboard, and attaches an image
 * when one is configured or supplied. A cached image file is attached immediately through the
 * app's FileProvider. Otherwise downloadShareImage shows a progress overlay while downloadImage
 * fetches the image with OkHttp on an io thread into a file named from the MD5 of the URL. Whether
 * the download succeeds or fails, the chooser is still shown, text-only on failure.
 */
package top.pivot.community.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.pivot.community.json.post.PostJson;
import top.pivot.community.manager.PathManager;
import top.pivot.community.ui.mediabrowse.GifBrowseFragment;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.SDProgressHUD;

public class ShareUtil {

    public static void share(Context context, String title) {
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, title);
        // NEW_TASK lets the chooser start from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Failures to start the chooser are swallowed, so sharing silently does nothing.
            context.startActivity(Intent.createChooser(intent, "Share"));
        } catch (Exception e) {
            // ignore
        }
    }

    public static void shareComment(Context context, String text, String link, String imageUrl, String id) {
        ReportManager.getInstance().shareCommentClick(id);
        // The click is reported before sharing, whatever the share's outcome.
        share(context, text, link, imageUrl);
    }

    public static void sharePost(Context context, PostJson postInfo) {
        if (postInfo == null) return;

        ReportManager.getInstance().sharePostClick(postInfo.pid);

        // Type 4 posts share title and link with no image; type 3 posts with a card take the title
        // and first image from the card instead of the post.
        if (postInfo.type == 4) {
            share(context, postInfo.title, postInfo.share, "");
        } else {
            String imgUrl = "";
            String title = "";

            if (postInfo.type == 3 && postInfo.card != null) {
                if (postInfo.card.img_infos != null && !postInfo.card.img_infos.isEmpty()) {
                    // Only the first image is used; an empty list leaves imgUrl as "", which later
                    // selects the text-only path.
                    imgUrl = postInfo.card.img_infos.get(0).view_Url;
                }
                title = postInfo.card.title;
            } else {
                if (postInfo.imgs != null && !postInfo.imgs.isEmpty()) {
                    imgUrl = postInfo.imgs.get(0).view_Url;
                }
                title = postInfo.title;
            }
            share(context, title, postInfo.share, imgUrl);
        }
    }

    public static void share(Context context, String text, String link, String imageUrl) {
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        String title = text;
        // The fallback title applies only to the message body; EXTRA_SUBJECT below still receives
        // the original text, even if it is empty.
        if (TextUtils.isEmpty(title)) {
            title = "shared from @Pivot";
        }
        String sharePic = AppInstances.getCommonPreference().getString("key_share_image", "");
        String shareHead = AppInstances.getCommonPreference().getString("key_share_title_head", "");
        String shareTail = AppInstances.getCommonPreference().getString("key_share_title_tail", "");
        String shareText = "";
        if (TextUtils.isEmpty(shareHead)) {
            // For example, with no head, title "Hi", link "L" and tail "T", the message is "Hi L
            // T". An empty tail still leaves a trailing space.
            shareText = title + " " + link + " " + shareTail;
        } else{
            shareText = shareHead + " " + title + " " + link + " " + shareTail;
        }

        // The message is copied to the clipboard before any chooser appears, so it is available
        // even when the chosen app ignores EXTRA_TEXT.
        BHUtils.copyTxt(shareText);
        ToastUtil.showLENGTH_SHORT("Share message has been copied!");

        intent.putExtra(Intent.EXTRA_SUBJECT, text);
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A configured share image takes priority over the post's own imageUrl, which is then
        // ignored.
        if (!TextUtils.isEmpty(sharePic)) {
            // The extension is chosen by the first match in the order png, jpg, webp, bmp, gif; a
            // URL matching none of them is saved as ".jpg".
            String fileType = ".gif";
            if (sharePic.contains(".png")) {
                fileType = ".png";
            } else if (sharePic.contains(".jpg")) {
                fileType = ".jpg";
            } else if (sharePic.contains(".webp")) {
                fileType = ".webp";
            } else if (sharePic.contains(".bmp")) {
                fileType = ".bmp";
            } else if (sharePic.contains(".gif")) {
                // Only for gif URLs, everything from the first "!" on is cut off. For example,
                // "a.gif!thumb" is both cached and downloaded as "a.gif".
                int end = sharePic.indexOf("!");
                if (end > 0) {
                    sharePic = sharePic.substring(0, end);
                }
            } else {
                fileType = ".jpg";
            }

            // This path matches the one downloadImage builds for the same URL, so an image
            // downloaded once is reused here without another download.
            String filePath = PathManager.instance().getSavePicDir()
                    + StringUtil.toMD5Hex(sharePic) + fileType;
            File file = new File(filePath);
            if (!file.exists() || !file.isFile()) {
                // The intent already holds the text extras; the download step only adds the type
                // and, on success, the stream.
                downloadShareImage(context, sharePic, intent);
            } else {
                intent.setType("image/*");
                // The authority passed here must match the FileProvider declared for the app, or
                // getUriForFile throws and the chooser is not shown.
                Uri uri = FileProvider.getUriForFile(context,
                        "top.pivot.community.fileprovider", file);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                try {
                    context.startActivity(Intent.createChooser(intent, "Share"));
                } catch (Exception e) {
                    // ignore
                }
            }

        } else if (!TextUtils.isEmpty(imageUrl)) {
            downloadShareImage(context, imageUrl, intent);
        } else {
            intent.setType("text/plain");
            try {
                context.startActivity(Intent.createChooser(intent, "Share"));
            } catch (Exception e) {
                // ignore
            }
        }

    }

    public static void downloadShareImage(final Context context, final String imgUrl, final Intent intent) {
        // The context must be an Activity; any other context throws ClassCastException here.
        Activity activity = (Activity) context;
        if (!SDProgressHUD.isShowing(activity)) {
            SDProgressHUD.showProgressHUB(activity);
        }
        downloadImage(imgUrl, new DownloadImageCallback() {
            @Override
            public void ok(final String filePath) {
                // The overlay is dismissed before choosing between image and text so it never
                // stays up after the callback.
                SDProgressHUD.dismiss((Activity) context);
                try {
                    File file = new File(filePath);
                    // A missing file at this point downgrades the share to text rather than
                    // failing.
                    if (!file.exists() || !file.isFile()) {

                        intent.setType("text/plain");
                    } else {

                        Uri uri = FileProvider.getUriForFile(context,
                                "top.pivot.community.fileprovider", file);
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                    }
                    context.startActivity(Intent.createChooser(intent, "Share"));
                } catch (Exception e) {
                    //no-op
                }

            }

            @Override
            public void error() {
                // On a download error the user still gets the chooser with the text-only message.
                SDProgressHUD.dismiss((Activity) context);
                intent.setType("text/plain");
                try {
                    context.startActivity(Intent.createChooser(intent, "Share"));
                } catch (Exception e) {
                    //no-op
                }
            }
        });
    }

    public static void downloadImage(String imgUrl, final DownloadImageCallback callback) {
        // An empty URL returns without calling either callback method.
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        String fileType = ".gif";
        if (imgUrl.contains(".png")) {
            fileType = ".png";
        } else if (imgUrl.contains(".jpg")) {
            fileType = ".jpg";
        } else if (imgUrl.contains(".webp")) {
            fileType = ".webp";
        } else if (imgUrl.contains(".bmp")) {
            fileType = ".bmp";
        } else if (imgUrl.contains(".gif")) {
            // As in share, a gif URL is cut at the first "!", so "x.gif!w" and "x.gif" map to the
            // same cached file.
            int end = imgUrl.indexOf("!");
            if (end > 0) {
                imgUrl = imgUrl.substring(0, end);
            }
        } else {
            fileType = ".jpg";
        }

        String filePath = PathManager.instance().getSavePicDir()
                + StringUtil.toMD5Hex(imgUrl) + fileType;
        final String finalUrl = imgUrl;
        final String path = filePath;
        final File file = new File(filePath);
        // When the file already exists, ok is called synchronously on the caller's thread, and no
        // download is made.
        if (file.exists() && file.isFile()) {
            if (callback != null) {
                callback.ok(path);
                return;
            }
            return;
        }

        // The network work runs on an io thread, while the callbacks are delivered on the main
        // thread via observeOn.
        Observable.unsafeCreate(new Observable.OnSubscribe<GifBrowseFragment.Progress>() {
            @Override
            public void call(Subscriber<? super GifBrowseFragment.Progress> subscriber) {
                Request request = new Request.Builder().url(finalUrl).build();
                OkHttpClient client = new OkHttpClient();

                Response response;
                try {
                    // execute is a blocking call, which is acceptable only because this runs on
                    // the io scheduler.
                    response = client.newCall(request).execute();
                    if (!response.isSuccessful()) {
                        subscriber.onError(new Exception());
                    }
                    if (response != null && response.isSuccessful()) {
                        // The stream opens in append mode and writes into the final path directly.
                        // The onError handler deletes the file, so a failed or partial download
                        // does not later count as cached.
                        FileOutputStream fileOutputStream = new FileOutputStream(file, true);
                        InputStream inputStream = response.body().byteStream();
                        byte[] bytes = new byte[1024 * 16];
                        int length = 0;
                        while (-1 != (length = inputStream.read(bytes))) {
                            fileOutputStream.write(bytes, 0, length);
                        }
                        // sync forces the bytes to storage before onNext reports the path as
                        // ready.
                        fileOutputStream.getFD().sync();
                        fileOutputStream.close();
                        inputStream.close();
                        // null is emitted as the value; only the signal matters, and onNext then
                        // passes the known path to ok.
                        subscriber.onNext(null);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GifBrowseFragment.Progress>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Deleting here is what stops a broken file from being reused by the
                        // exists check on the next call.
                        if (null != file && file.exists()) {
                            file.delete();
                        }
                        if (callback != null) {
                            callback.error();
                        }
                    }

                    @Override
                    public void onNext(GifBrowseFragment.Progress progress) {
                        if (callback != null) {
                            callback.ok(path);
                        }
                    }
                });
    }


    /**
     * Results of downloadImage; both methods run on the main thread when a download happens, and
     * ok receives the local file path.
     */
    public interface DownloadImageCallback {

        void ok(String path);

        void error();
    }

}
