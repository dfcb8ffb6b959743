/*
 * Same behaviour as PostVideoPlayer but inflates view_video_preview: a speaker button toggles mute
 * on the music audio stream, and the play button gets custom icons. init must call the parent
 * first, since mAudioManager and the views it looks up come from that setup. The starting icon
 * depends on whether the music stream volume is zero at that moment. After that, isMute and the
 * icon change together on each click or through volumeUp.
 */
package com.welvovik.gsy_player;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class PreviewVideoPlayer extends StandardGSYVideoPlayer {

    ImageView iv_voice;
    /**
     * False unless init finds the music stream at volume zero; each click inverts it, so a view
     * that starts muted unmutes on its first click.
     */
    private boolean isMute;

    public PreviewVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public PreviewVideoPlayer(Context context) {
        super(context);
    }

    public PreviewVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_video_preview;
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        iv_voice = (ImageView) findViewById(R.id.iv_voice);

        //first frame mute
        if(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0){
            isMute = true;
            iv_voice.setImageResource(R.drawable.ic_video_voice_close);
        }
        iv_voice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isMute){
                    isMute = false;
                    iv_voice.setImageResource(R.drawable.ic_video_voice_open);
                    mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                }else{
                    isMute = true;
                    iv_voice.setImageResource(R.drawable.ic_video_voice_close);
                    // Muting goes through AudioManager, so it silences the whole music stream on
                    // the device, not just this preview.
                    mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                }
            }
        });
    }

    // 只更新静音标记和图标，不改变音量
    public void volumeUp(){
        isMute = false;
        iv_voice.setImageResource(R.drawable.ic_video_voice_open);
    }

    // 重写播放键切换图标
    @Override
    protected void updateStartImage() {
        ImageView imageView = (ImageView) mStartButton;
        // Error and all other non-playing states share the ic_video_pause icon; only
        // CURRENT_STATE_PLAYING shows ic_video_play.
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            imageView.setImageResource(R.drawable.ic_video_play);
        } else if (mCurrentState == CURRENT_STATE_ERROR) {
            imageView.setImageResource(R.drawable.ic_video_pause);
        } else {
            imageView.setImageResource(R.drawable.ic_video_pause);
        }
    }


}
