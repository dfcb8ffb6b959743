// Stand-in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.GSYVideoManager (library not served by any
// registry): the one android.media.MediaPlayer shared by the players; preparing a new video releases the
// one before.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

public class GSYVideoManager {
    /** What the manager reports to the player that owns the current video. */
    public interface Listener {
        void onPrepared();

        void onAutoCompletion();

        void onError(int what, int extra);

        void onInfo(int what, int extra);

        void onReleased();
    }

    private static GSYVideoManager sInstance;
    private MediaPlayer mPlayer;
    private Listener mListener;
    private Surface mSurface;

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) sInstance = new GSYVideoManager();
        return sInstance;
    }

    public static void releaseAllVideos() {
        instance().releaseMediaPlayer();
    }

    public static void onPause() {
        MediaPlayer player = instance().mPlayer;
        if (player != null && player.isPlaying()) player.pause();
    }

    public void prepare(Context context, String url, Listener listener) {
        releaseMediaPlayer();
        mListener = listener;
        // A plain android.media.MediaPlayer is made here, while the library's default playback
        // kernel is IjkPlayer.
        final MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp == mPlayer && mListener != null) mListener.onPrepared();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == mPlayer && mListener != null) mListener.onAutoCompletion();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == mPlayer && mListener != null) mListener.onError(what, extra);
                return true;
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (mp == mPlayer && mListener != null) mListener.onInfo(what, extra);
                return false;
            }
        });
        try {
            player.setDataSource(context, Uri.parse(url));
            if (mSurface != null) player.setSurface(mSurface);
            player.prepareAsync();
        } catch (Exception e) {
            if (mListener != null) mListener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void setSurface(Surface surface) {
        mSurface = surface;
        if (mPlayer != null) {
            try {
                mPlayer.setSurface(surface);
            } catch (IllegalStateException ignored) {
            }
        }
    }

    public MediaPlayer getMediaPlayer() {
        return mPlayer;
    }

    public Listener listener() {
        return mListener;
    }

    public void releaseMediaPlayer() {
        MediaPlayer player = mPlayer;
        Listener listener = mListener;
        mPlayer = null;
        mListener = null;
        if (player != null) {
            try {
                player.release();
            } catch (RuntimeException ignored) {
            }
        }
        if (listener != null) listener.onReleased();
    }
}
