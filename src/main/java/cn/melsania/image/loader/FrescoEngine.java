/*
 * Each callback builds a new FrescoLoader and hands the target view to into(), which picks the
 * drawee or the plain-view path by the view's type.
 */
package cn.melsania.image.loader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.zhihu.matisse.engine.ImageEngine;

/**
 * The picker's image engine: loads its thumbnails and previews with Fresco through FrescoLoader.
 * GIFs show their first frame in the grid and play in the preview when the view can animate
 * (a Fresco drawee view).
 */
public class FrescoEngine implements ImageEngine {

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        FrescoLoader.with().uri(uri).resize(resize, resize).placeholder(placeholder)
                .localThumbnailPreviewsEnabled(true).into(imageView);
    }

    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        loadThumbnail(context, resize, placeholder, imageView, uri);
    }

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        FrescoLoader.with().uri(uri).resize(resizeX, resizeY).into(imageView);
    }

    @Override
    public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // Same request as loadImage. Animation comes from the drawee controller's auto-play, which
        // FrescoLoader always turns on.
        FrescoLoader.with().uri(uri).resize(resizeX, resizeY).into(imageView);
    }

    @Override
    public boolean supportAnimatedGif() {
        return true;
    }
}
